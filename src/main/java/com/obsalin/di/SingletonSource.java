/*
 * Creates its class's instance on the first get with the no-argument constructor, injects that
 * instance's fields from the injection registry, and returns the same object on every later get.
 */
package com.obsalin.di;

import android.util.Log;

class SingletonSource<T, S extends T> extends ObjectSource<T> {
    private final ObjectRegistry injectionRegistry;
    private Class<S> sClass;
    private S instance;

    SingletonSource(ObjectRegistry injectionRegistry, ObjectRegistry registry, Class<S> clazz) {
        super(registry);
        if (!clazz.isInterface()) {
            this.sClass = clazz;
        } else {
            throw new IllegalArgumentException(String.format("Provided class must be a concrete type, however %s is an interface.", clazz.getName()));
        }
        this.injectionRegistry = injectionRegistry;
    }

    @Override
    public T get() {
        if (instance == null) {
            try {
                instance = this.sClass.newInstance();
            } catch (IllegalAccessException e) {
                Log.e("DI","illegal access for "+sClass.getName());
                throw new RuntimeException(e);
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            }
            // The instance is stored before injection, so a dependency cycle that reaches this
            // source during injection gets the same, not yet fully injected, object instead of
            // recursing without end.
            new FieldInjector(injectionRegistry).injectFields(instance);
        }
        return instance;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
