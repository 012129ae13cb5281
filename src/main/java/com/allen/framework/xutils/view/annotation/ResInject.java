/*
 * Marks a field to be filled from a resource, with the same id and ResType pair that
 * ResLoader.loadRes takes.
 */
package com.allen.framework.xutils.view.annotation;

import com.allen.framework.xutils.view.ResType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ResInject {
    int id();
    ResType type();
}
