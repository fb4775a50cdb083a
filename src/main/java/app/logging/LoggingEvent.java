package app.logging;

/**
 * One recorded logging call (see LogEvent).
 */
public interface LoggingEvent {
}
