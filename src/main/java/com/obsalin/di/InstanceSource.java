package com.obsalin.di;

class InstanceSource<T> extends ObjectSource<T> {
    private final ObjectRegistry registry2;
    private T value;
    private boolean initialized;

    InstanceSource(ObjectRegistry registry2, ObjectRegistry registry, T value) {
        super(registry);
        this.registry2 = registry2;
        this.value = value;
    }

    @Override
    public T get() {
        // Injection happens on the first get, not at bind time, so the value's dependencies may be
        // registered after it. If injection throws, the next get tries again.
        if (!initialized) {
            FieldInjector injector = new FieldInjector(registry2);
            injector.injectFields(value);
            initialized = true;
        }
        return this.value;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
