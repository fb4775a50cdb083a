package app.logging;

/**
 * The level of a recorded event.
 */
public enum Level {
    ERROR, TRACE
}
