package app.logging;

import app.logging.api.Logger;

import java.util.Queue;

import org.slf4j.Marker;
import org.slf4j.event.Level;
import org.slf4j.helpers.SubstituteLogger;

/**
 * Logger that turns each call into a LogEvent on the given queue. isEnabled always returns true,
 * so every call is recorded whatever its level.
 */
public class RecordingLogger implements Logger {
    
    Queue events;
    SubstituteLogger delegate;
    String name;
    
    public RecordingLogger(SubstituteLogger delegate, Queue events) {
        this.delegate = delegate;
        // The name is read once here. getName and every recorded event reuse this value.
        name = delegate.getName();
        this.events = events;
    }
    
    private void record(Level level, Marker marker, String msg, Object[] argArray, Throwable t) {
        LogEvent le = new LogEvent();
        le.setTimestamp(System.currentTimeMillis());
        le.setLevel(level);
        le.setLogger(delegate);
        le.setLoggerName(name);
        le.setMarker(marker);
        le.setMessage(msg);
        le.setArguments(argArray);
        le.setThrowable(t);
        le.setThreadName(Thread.currentThread().getName());

        // Events are appended in call order. A capacity-bound queue may throw here when it is
        // full.
        events.add(le);
    }
    
    private void recordWithoutMarker(Level level, String msg, Object[] argArray, Throwable t) {
        record(level, null, msg, argArray, t);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void logError(String arg0) {
        recordWithoutMarker(Level.ERROR, arg0, null, null);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void logTraceThrowable(String arg0, Throwable e) {
        recordWithoutMarker(Level.TRACE, arg0, null, e);
    }

    @Override
    public void logTraceObject(String s, Object o) {
        // A single argument is wrapped in a one-element array. Calls without arguments store null,
        // not an empty array.
        recordWithoutMarker(Level.TRACE, s, new Object[] {o}, null);
    }

    @Override
    public void logErrorThrowable(String arg0, Throwable tr) {
        recordWithoutMarker(Level.ERROR, arg0, null, tr);
    }

    @Override
    public void logTraceTwoArgs(String arg0, Object o1, Object o2) {
        recordWithoutMarker(Level.TRACE, arg0, new Object[] {o1, o2}, null);
    }

    @Override
    public void logTrace(String arg0) {
        recordWithoutMarker(Level.TRACE, arg0, null, null);
    }

}
