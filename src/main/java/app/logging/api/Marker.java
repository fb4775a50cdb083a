package app.logging.api;

/**
 * A named tag that a logging call may carry.
 */
public interface Marker {
}
