// Stand-in for afinal's FinalActivity (net.tsz.afinal): an Activity whose setContentView fills
// every field marked @ViewInject with the view of that id, and binds the view's clicks to the
// method named by "click" (a method of the screen taking one View). initInjectedView does the
// same for any Activity whose views are already set.
package net.tsz.afinal;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import net.tsz.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class FinalActivity extends Activity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initInjectedView(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initInjectedView(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initInjectedView(this);
    }

    public static void initInjectedView(Activity activity) {
        initInjectedView(activity, activity.getWindow().getDecorView());
    }

    static void initInjectedView(final Object injectedSource, View sourceView) {
        // Injected fields are collected from the screen's class and each superclass up to
        // Activity. afinal reads only the fields declared on the screen's own class.
        for (Class<?> type = injectedSource.getClass(); type != null && type != Activity.class
                && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = sourceView.findViewById(inject.id());
                try {
                    field.setAccessible(true);
                    field.set(injectedSource, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot inject " + field, e);
                }
                // Only the click binding is supported here. afinal's ViewInject can also bind long
                // clicks, item clicks, item long clicks and item selection.
                if (view != null && inject.click().length() > 0) {
                    view.setOnClickListener(new ClickHandler(injectedSource, findClickMethod(injectedSource.getClass(), inject.click())));
                }
            }
        }
    }

    private static Method findClickMethod(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, View.class);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new IllegalStateException("no method " + name + "(View) in " + type.getName());
    }

    private static class ClickHandler implements View.OnClickListener {
        private final Object target;
        private final Method method;

        ClickHandler(Object target, Method method) {
            this.target = target;
            this.method = method;
        }

        @Override
        public void onClick(View v) {
            try {
                method.invoke(target, v);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new IllegalStateException(cause);
            }
        }
    }
}
