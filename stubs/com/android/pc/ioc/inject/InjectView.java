// Stand-in for the com.android.pc IoC framework: a view field, found by id or by the field's name.
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {
    /** The view id; without it the id is R.id.<field name>. */
    int value() default -1;

    InjectBinder[] binders() default {};
}
