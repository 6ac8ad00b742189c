/*
 * Binds views to an object by reflection. inject walks from the target's own class up through its
 * superclasses. In each class it first sets every @ViewInject field to the view found under the
 * root, then gives each view named by an @OnClick method a ClickListener that calls that method on
 * the target. The subclass is visited first, so when two levels name the same id, the superclass
 * handler is set last and replaces the other.
 */
package com.android.annotation;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Binds @ViewInject fields and @OnClick methods of a target, its superclasses included, to the
 * views found under a root view. An id the root does not hold is skipped.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static void inject(Object target, View root) {
        // getDeclaredFields and getDeclaredMethods see only what one class declares, so each
        // superclass is visited in turn until null or a platform class ends the walk.
        for (Class<?> cls = target.getClass(); cls != null && !isPlatform(cls); cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = root.findViewById(inject.value());
                if (view == null) {
                    continue;
                }
                try {
                    // Needed for private fields; a view whose type does not fit the field makes
                    // set throw IllegalArgumentException, which is not caught here.
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            for (Method method : cls.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                // One setAccessible call serves every id; the method must take exactly one View,
                // or invoke fails only when the view is clicked.
                method.setAccessible(true);
                for (int id : onClick.value()) {
                    View view = root.findViewById(id);
                    if (view != null) {
                        view.setOnClickListener(new ClickListener(target, method));
                    }
                }
            }
        }
    }

    /**
     * The annotations only sit on app and framework classes, so the walk stops at the platform.
     */
    private static boolean isPlatform(Class<?> cls) {
        String name = cls.getName();
        return name.startsWith("java.") || name.startsWith("android.") || name.startsWith("androidx.");
    }

    /**
     * Calls the annotated method with the clicked view.
     */
    private static class ClickListener implements View.OnClickListener {
        private final Object target;
        private final Method method;

        ClickListener(Object target, Method method) {
            this.target = target;
            this.method = method;
        }

        @Override
        public void onClick(View v) {
            try {
                method.invoke(target, v);
            } catch (InvocationTargetException e) {
                // Unwrapping lets the handler's own unchecked exception surface with its original
                // type rather than inside the reflective wrapper.
                if (e.getCause() instanceof RuntimeException) {
                    throw (RuntimeException) e.getCause();
                }
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
