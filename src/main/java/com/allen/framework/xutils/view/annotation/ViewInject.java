/*
 * Marks a field to be filled with a view by id; parentId defaults to 0, as in ViewInjectInfo.
 */
package com.allen.framework.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    int value();
    int parentId() default 0;
}
