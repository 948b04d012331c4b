/*
 * Sets the null @Inject fields of an object, scanning its own class and then each superclass up to
 * Object. Each such field gets the value the registry produces for the field's declared type. For
 * an interface or abstract field type, a failed registry lookup is replaced by a dynamic proxy
 * whose handler repeats the lookup on its first method call. Fields that already hold a value are
 * kept and only logged.
 */
package com.obsalin.di;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;

// Fills the null @Inject fields of an object and its superclasses from the registry
public class FieldInjector {

    ObjectRegistry registry;

    public FieldInjector(ObjectRegistry registry) {
        this.registry = registry;
    }

    public <T> void injectFields(T target) {
        for (Class<?> clazz = target.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            injectFieldsOf(target, clazz);
        }
    }

    private <T> void injectFieldsOf(Object target, Class<T> tClass) {
        Field[] fields = tClass.getDeclaredFields();
        for (Field field : fields) {
            try {
                if (field.isAnnotationPresent(Inject.class)) {
                    field.setAccessible(true);
                    // Fields set by a constructor or by an earlier injection keep their value, so
                    // injecting the same object twice changes nothing.
                    if (field.get(target) == null) {
                        Class<?> fieldClass = field.getType();
                        Object dependency;

                        int modifiers = fieldClass.getModifiers();

                        // interface or abstract class: fall back to a proxy when nothing is registered
                        if (Modifier.isInterface(modifiers) || Modifier.isAbstract(modifiers)) {
                            try {
                                // Any RuntimeException here, whether the type is unbound or its
                                // construction failed, leads to the proxy fallback.
                                dependency = registry.get(fieldClass);
                            } catch (RuntimeException e) {
                                dependency = createProxy(fieldClass);
                            }
                        } else {
                            dependency = registry.get(fieldClass);
                        }
                        field.set(target, dependency);
                    }else{
                        Log.e("DI","THE FIELD IS NOT NULL");
                    }
                }
            } catch (IllegalArgumentException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(String.format("Unable to access field %s.", field.getName()), e);
            }
        }
    }

    // for those interfaces or abstract classes, we use dynamic proxy
    @SuppressWarnings("unchecked")
    private <T> T createProxy(Class<T> fieldClass) {
        // Proxy accepts only interfaces, so an abstract-class type throws IllegalArgumentException
        // here, which the catch in injectFieldsOf rewraps as RuntimeException.
        return (T) Proxy.newProxyInstance(
                ObjectRegistry.class.getClassLoader(),
                new Class[] {fieldClass},
                new DependencyHandler(this, fieldClass)
        );
    }

}
