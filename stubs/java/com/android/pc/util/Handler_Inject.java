// Stand-in for the android-pc ioc injector, written from this app's callers.
package com.android.pc.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Handler_Inject {

    public static void injectFragment(Object fragment, View view) {
        injectViews(fragment, view);
    }

    /**
     * Sets the activity's InjectLayer layout, injects its views, then runs its InjectInit methods.
     */
    public static void injectActivity(Activity activity) {
        InjectLayer layer = activity.getClass().getAnnotation(InjectLayer.class);
        if (layer == null) {
            return;
        }
        activity.setContentView(layer.value());
        injectViews(activity, activity.getWindow().getDecorView());
        for (Method m : activity.getClass().getDeclaredMethods()) {
            if (m.isAnnotationPresent(InjectInit.class)) {
                invoke(m, activity);
            }
        }
    }

    /**
     * Each InjectView field gets the view of the id resource named like it, or stays null when the
     * layout has none.
     */
    private static void injectViews(Object owner, View root) {
        Context c = root.getContext();
        for (Field f : owner.getClass().getDeclaredFields()) {
            InjectView inject = f.getAnnotation(InjectView.class);
            if (inject == null) {
                continue;
            }
            int id = c.getResources().getIdentifier(f.getName(), "id", c.getPackageName());
            View v = id == 0 ? null : root.findViewById(id);
            if (v == null) {
                continue;
            }
            try {
                f.setAccessible(true);
                f.set(owner, v);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            for (InjectBinder binder : inject.binders()) {
                bind(owner, v, binder);
            }
        }
    }

    private static void bind(final Object owner, View v, InjectBinder binder) {
        final Method m;
        try {
            m = owner.getClass().getDeclaredMethod(binder.method(), View.class);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
        for (Class<?> listener : binder.listeners()) {
            if (listener == OnClick.class) {
                v.setOnClickListener(view -> invoke(m, owner, view));
            }
        }
    }

    private static void invoke(Method m, Object owner, Object... args) {
        try {
            m.setAccessible(true);
            m.invoke(owner, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
