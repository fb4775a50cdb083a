package app.ui;

import java.util.HashMap;

public abstract class ViewIdRegistry {

    private static HashMap idMap = new HashMap();
    private static int nextId = 0;

    /**
     * Register id of a view.
     * 
     * @param name
     * @return id (int)
     */
    public static int register(String name) {
    	// Ids start at 1 and rise with every call, so they never equal -1. Registering a name
    	// again gives it a new id.
    	nextId++;
    	idMap.put(name, nextId);
    	
    	return nextId;
    }

    /**
     * Get registered ID of the given name.
     * 
     * @param name
     * @return id (int), or -1 if the name is not registered
     */
    public static int getId(String name) {
        if ( idMap.get(name) == null ) {
            return -1;
        }
    	return (int) idMap.get(name);
    }
}
