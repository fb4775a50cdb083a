/*
 * Declares a named logger with an enabled check and error and trace calls, some taking a throwable
 * or one or two format arguments.
 */
package app.logging.api;

/**
 * The logging calls RecordingLogger records.
 */
public interface Logger {
    String getName();

    boolean isEnabled();

    void logError(String msg);

    void logErrorThrowable(String msg, Throwable t);

    void logTrace(String msg);

    void logTraceThrowable(String msg, Throwable t);

    void logTraceObject(String format, Object arg);

    void logTraceTwoArgs(String format, Object arg1, Object arg2);
}
