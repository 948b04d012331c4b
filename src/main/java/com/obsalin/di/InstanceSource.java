/*
 * Serves one object supplied at binding time and injects its null @Inject fields from the
 * injection registry on the first get only; later gets return it unchanged.
 */
package com.obsalin.di;

class InstanceSource<T> extends ObjectSource<T> {
    private final ObjectRegistry injectionRegistry;
    private T value;
    private boolean initialized;

    InstanceSource(ObjectRegistry injectionRegistry, ObjectRegistry registry, T value) {
        super(registry);
        this.injectionRegistry = injectionRegistry;
        this.value = value;
    }

    @Override
    public T get() {
        if (!initialized) {
            new FieldInjector(injectionRegistry).injectFields(value);
            // The flag is set only after injection finishes, so if injection throws, the next get
            // tries again.
            initialized = true;
        }
        return this.value;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
