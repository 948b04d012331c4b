package com.obsalin.di;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

// used to create proxy instance
class DependencyHandler implements InvocationHandler {

    final FieldInjector owner; // should be used as owner to access registry

    final Class type; // the interface or abstract class

    private Object target;

    DependencyHandler(FieldInjector owner, Class type) {
        this.owner = owner;
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
        // The target is resolved on the first call, including toString or hashCode, then reused
        // for every later call.
        if (target == null) {
            ObjectSource source = owner.registry.getSource(this.type);
            if (source != null) {
                target = source.get();
            } else {
                throw new RuntimeException(String.format("No source was registered for the dependecy of type %s.", type.getName()));
            }
        }
        // Exceptions from the target reach the caller as they were thrown, not wrapped by
        // Method.invoke.
        try {
            return method.invoke(target, objects);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
