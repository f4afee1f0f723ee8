// Stand-in for the com.android.pc IoC framework: the key field of an entity (default: the field named id).
package com.android.pc.ioc.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
    /** The column name; empty means the field's name. */
    String column() default "";
}
