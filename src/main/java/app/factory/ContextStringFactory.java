/*
 * Supplies a ContextTextConfig from a Context, a String and an Integer that three injected
 * ValueProviders yield on each get call. The static create and newInstance methods let callers
 * build the factory, or a config, directly.
 */
package app.factory;

import android.content.Context;

import app.provider.ValueProvider;
import app.inject.Provider;

public final class ContextStringFactory implements Provider<ContextTextConfig> {

    private final ValueProvider<Context> contextProvider;
    private final ValueProvider<String> nameProvider;
    private final ValueProvider<Integer> intProvider;

    public ContextStringFactory(ValueProvider<Context> contextProvider, ValueProvider<String> nameProvider, ValueProvider<Integer> intProvider) {
        this.contextProvider = contextProvider;
        this.nameProvider = nameProvider;
        this.intProvider = intProvider;
    }

    public static ContextStringFactory create(ValueProvider<Context> contextProvider, ValueProvider<String> nameProvider, ValueProvider<Integer> intProvider) {
        return new ContextStringFactory(contextProvider, nameProvider, intProvider);
    }

    public static ContextTextConfig newInstance(Context context, String str, int i) {
        return new ContextTextConfig(context, str, i);
    }

    @Override // app.inject.Provider
    public ContextTextConfig get() {
        // Every call asks all three providers again and unboxes the Integer to int, so a null from
        // intProvider throws NullPointerException.
        return newInstance(this.contextProvider.get(), this.nameProvider.get(), intProvider.get());
    }
}
