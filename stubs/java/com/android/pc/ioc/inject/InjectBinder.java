// Stand-in for the android-pc ioc injector's annotation, written from this app's callers.
package com.android.pc.ioc.inject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Binds the listed listeners of a view to the named method of its owner, which takes the view.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectBinder {
    String method();

    Class<?>[] listeners();
}
