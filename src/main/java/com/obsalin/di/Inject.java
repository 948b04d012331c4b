/*
 * Marks fields for FieldInjector; runtime retention lets reflection see it, and only fields may
 * carry it.
 */
package com.obsalin.di;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Inject {
}
