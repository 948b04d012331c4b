/*
 * Builds a new object on every get with the class's no-argument constructor, then injects its
 * @Inject fields from the owning registry, so each caller receives a separate instance.
 */
package com.obsalin.di;

import android.util.Log;

class PrototypeSource<T, S extends T> extends ObjectSource<T> {

    private Class<S> sClass;

    PrototypeSource(ObjectRegistry registry, Class<S> clazz) {
        super(registry);
        // Interfaces are rejected at binding time; abstract classes pass this check but fail on
        // get with InstantiationException, which is rewrapped as RuntimeException.
        if (!clazz.isInterface()) {
            this.sClass = clazz;
        } else {
            throw new IllegalArgumentException(String.format("Provided class must be a concrete type, however %s is an interface.", clazz.getName()));
        }
    }

    @Override
    public T get() {
        try {
            S result = this.sClass.newInstance();
            new FieldInjector(registry).injectFields(result);
            return result;
        } catch (IllegalAccessException e) {
            Log.e("DI","Illegal access for "+sClass.getName());
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
