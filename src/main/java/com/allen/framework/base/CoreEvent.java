/*
 * Runtime-kept method annotation naming the client interface a method answers; CoreManager reads
 * it by reflection to route events.
 */
package com.allen.framework.base;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**描述: 注解核心事件使用该注解，可定义在任意方法上
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface CoreEvent {
	Class<?> coreClientClass();
}
