package wrapper;

/**
 * An object handed on through {@link ObjectWrapping}.
 */
public interface WrappedObject {}
