/*
 * Stand-in for the annotation of the ahibernate ORM library (com.tgb.lk.ahibernate): only the members the
 * app's VOs use. The app's own CommonDaoImpl reads it to name the table of a VO class.
 */
package com.tgb.lk.ahibernate.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
	String name();
}
