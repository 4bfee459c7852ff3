/*
 * Stand-in for the annotation of the ahibernate ORM library (com.tgb.lk.ahibernate): marks a key column of a
 * VO (several marked fields form one composite key).
 */
package com.tgb.lk.ahibernate.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
}
