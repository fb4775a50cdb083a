package app.util;

/**
 * What a handle calls back (see EmptyHandle).
 */
public interface Callback {
}
