package app.logging;

import org.slf4j.Marker;
import org.slf4j.event.Level;
import org.slf4j.helpers.SubstituteLogger;

/**
 * Mutable holder filled one field at a time by RecordingLogger.
 */
public class LogEvent implements LoggingEvent {
    
    long timestamp;
    String loggerName;
    SubstituteLogger logger;
    Level level;
    String message;
    Object[] arguments;
    Throwable throwable;
    String threadName;

    public SubstituteLogger getLogger() {
        return logger;
    }

    /**
     * The array is kept without copying, so later changes by the caller show through.
     */
    public void setArguments(Object[] argArray) {
        arguments = argArray; 
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public void setLogger(SubstituteLogger logger) {
        this.logger = logger;
    }

    public void setLoggerName(String name) {
        loggerName = name;
    }

    public void setMarker(Marker marker) {
        // the marker is not kept
    }

    public void setMessage(String msg) {
        message = msg;
    }

    public void setThreadName(String name) {
        threadName = name;
            
    }

    public void setThrowable(Throwable t) {
        throwable = t;
        
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
