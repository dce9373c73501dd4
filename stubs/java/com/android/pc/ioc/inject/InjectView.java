// Stand-in for the android-pc ioc injector's annotation, written from this app's callers.
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The field gets the view whose id resource is named like the field, with the listeners bound.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {
    InjectBinder[] binders() default {};
}
