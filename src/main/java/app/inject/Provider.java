package app.inject;

/**
 * Provides instances of T.
 */
public interface Provider<T> {

    /**
     * Returns an instance; whether it is new each call is up to the implementation.
     */
    T get();
}
