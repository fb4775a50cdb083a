/*
 * Hands out one shared Closeable whose close does nothing.
 */
package app.util;

import java.io.Closeable;

public final class EmptyHandle implements Closeable {

    private static final EmptyHandle EMPTY = new EmptyHandle(false, null);

    private EmptyHandle(boolean enabled, Owner owner) {
    }

    /**
     * Both arguments are ignored, and every call returns the same instance.
     */
    public static EmptyHandle get(boolean enabled, Callback callback) {
        return EMPTY;
    }

    @Override
    public final void close() {
    }
}
