package app.factory;

import android.content.Context;

/**
 * A context with a name and a number, as ContextStringFactory builds it.
 */
public final class ContextTextConfig {
    public final Context context;
    public final String name;
    public final int value;

    public ContextTextConfig(Context context, String name, int value) {
        // Plain holder: the context, name and value are kept as given.
        this.context = context;
        this.name = name;
        this.value = value;
    }
}
