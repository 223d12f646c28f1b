/*
 * Helpers for hashCode and toString. hash combines values in order, and ToStringBuilder collects
 * name and value pairs in the order they are added.
 */
package common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * toString and hashCode helpers.
 */
public final class ObjectsHelper {

    private ObjectsHelper() {}

    public static int hash(Object... values) {
        // The order of the arguments matters, and null values are allowed.
        return Arrays.hashCode(values);
    }

    public static ToStringBuilder toStringHelper(Object instance) {
        return new ToStringBuilder(instance);
    }

    /** Builds "Name{key=value, key=value}". */
    public static final class ToStringBuilder {
        private final Object instance;
        private final List<String> parts = new ArrayList<>();

        private ToStringBuilder(Object instance) {
            this.instance = instance;
        }

        public ToStringBuilder add(String name, Object value) {
            // Entries keep insertion order; a null value prints as "null".
            parts.add(name + "=" + value);
            return this;
        }

        @Override
        public String toString() {
            // Uses the simple class name, which is empty for anonymous classes.
            return instance.getClass().getSimpleName() + "{" + String.join(", ", parts) + "}";
        }
    }
}
