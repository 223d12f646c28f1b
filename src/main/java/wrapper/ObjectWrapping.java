package wrapper;

/**
 * Wraps an object so that it can be handed on as a {@link WrappedObject}, and unwraps it again.
 */
public final class ObjectWrapping {

    private ObjectWrapping() {}

    public static WrappedObject wrap(Object value) {
        // A null value is wrapped too, and unwrap gives it back.
        return new Holder(value);
    }

    public static Object unwrap(WrappedObject wrapped) {
        // Only Holders made by wrap unwrap. Any other WrappedObject, or null, throws.
        if (wrapped instanceof Holder) {
            return ((Holder) wrapped).value;
        }
        throw new IllegalArgumentException("Not a wrapped object: " + wrapped);
    }

    private static final class Holder implements WrappedObject {
        private final Object value;

        Holder(Object value) {
            this.value = value;
        }
    }
}
