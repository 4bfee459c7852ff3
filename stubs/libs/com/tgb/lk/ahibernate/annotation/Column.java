/*
 * Stand-in for the annotation of the ahibernate ORM library (com.tgb.lk.ahibernate): only the members the
 * app's VOs use. Marks a VO field as a table column; CommonDaoImpl maps it by name, and by the field's Java
 * type unless type is given.
 */
package com.tgb.lk.ahibernate.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
	String name();

	int length() default 0;

	String type() default "";
}
