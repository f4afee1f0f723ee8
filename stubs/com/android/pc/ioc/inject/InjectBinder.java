// Stand-in for the com.android.pc IoC framework: binds listeners of a view to a method by name.
package com.android.pc.ioc.inject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface InjectBinder {
    /** OnClick, OnItemClick or OnRadioChecked. */
    Class<?>[] listeners();

    String method();
}
