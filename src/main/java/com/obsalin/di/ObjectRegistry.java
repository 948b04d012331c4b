/*
 * Maps each requested type to one ObjectSource that decides how values are produced: a fresh
 * instance per call, one lazily built shared instance, or a supplied object. A type can be bound
 * only once. get delegates to the bound source and throws for an unbound type, while getSource
 * returns null instead.
 */
package com.obsalin.di;

import java.util.HashMap;
import java.util.Map;

public class ObjectRegistry {

    private Map<Class<?>, ObjectSource<?>> sources;

    public ObjectRegistry() {
        this.sources = new HashMap<Class<?>, ObjectSource<?>>();
    }

    public <T, S extends T> void bindFactory(Class<T> tClass, Class<S> sClass) {
        checkNotRegistered(tClass);
        ObjectSource<T> source = new PrototypeSource<T, S>(this, sClass);
        sources.put(tClass, source);
    }

    public <T, S extends T> void bindSingleton(Class<T> tClass, Class<S> sClass) {
        checkNotRegistered(tClass);
        // Passes itself as both registries, so the singleton's fields are injected from this same
        // registry.
        ObjectSource<T> source = new SingletonSource<T, S>(this, this, sClass);
        sources.put(tClass, source);
    }

    public <T, S extends T> void bindInstance(Class<T> tClass, S instance) {
        checkNotRegistered(tClass);
        ObjectSource<T> source = new InstanceSource<T>(this, this, instance);
        sources.put(tClass, source);
    }

    public <T> T get(Class<T> tClass) {
        if (sources.containsKey(tClass)) {
            // The cast holds because every bind method stores a source whose values extend the key
            // type.
            return (T) sources.get(tClass).get();
        } else {
            throw new RuntimeException(String.format("No object source was registered for class %s.", tClass.getCanonicalName()));
        }
    }

    <T, S extends T> ObjectSource<S> getSource(Class<T> tClass) {
        return (ObjectSource<S>) this.sources.get(tClass);
    }

    private void checkNotRegistered(Class<?> clazz) {
        if (sources.containsKey(clazz)) {
            throw new IllegalArgumentException(String.format("Unable to register for the class %s as it is already registered: %s.", clazz.getCanonicalName(), sources.get(clazz).toString()));
        }
    }
}
