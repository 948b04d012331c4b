/*
 * Base for the ways a registry produces an object on each lookup.
 */
package com.obsalin.di;

abstract class ObjectSource<T> {

    ObjectRegistry registry;

    ObjectSource(ObjectRegistry registry) {
        this.registry = registry;
    }

    abstract T get();
}
