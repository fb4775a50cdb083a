package app.util;

/**
 * The owner of a handle (see EmptyHandle).
 */
public interface Owner {
}
