package app.provider;

/**
 * Hands out a value.
 */
public interface ValueProvider<T> {

    /**
     * Returns the value; whether it changes between calls is up to the implementation.
     */
    T get();
}
