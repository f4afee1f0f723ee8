// Stand-in for the com.android.pc IoC framework: view injection, listener binders and @InjectBefore/@InjectInit calls.
package com.android.pc.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.ioc.view.listener.OnItemClick;
import com.android.pc.ioc.view.listener.OnRadioChecked;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Handler_Inject {

    /**
     * For an Activity with @InjectLayer: @InjectBefore methods, its content view, its @InjectView
     * fields and their binders, then @InjectInit methods. Other activities are left alone.
     */
    public static void injectActivity(Activity activity) {
        InjectLayer layer = activity.getClass().getAnnotation(InjectLayer.class);
        if (layer == null) {
            return;
        }
        invokeAnnotated(activity, InjectBefore.class);
        activity.setContentView(layer.value());
        injectViews(activity, activity, activity.getWindow().getDecorView());
        invokeAnnotated(activity, InjectInit.class);
    }

    /** The same for a fragment whose layout the fragment inflated itself: views, binders, @InjectInit. */
    public static void injectFragment(Object fragment, View root) {
        injectViews(fragment, root.getContext(), root);
        invokeAnnotated(fragment, InjectInit.class);
    }

    private static void injectViews(Object target, Context context, View root) {
        for (Class<?> c : hierarchy(target.getClass())) {
            for (Field field : c.getDeclaredFields()) {
                InjectView inject = field.getAnnotation(InjectView.class);
                if (inject == null) {
                    continue;
                }
                int id = inject.value() != -1 ? inject.value() : idOf(context, field.getName());
                View view = id == 0 ? null : root.findViewById(id);
                if (view == null) {
                    Ioc.getIoc().getLogger().e("no view for " + c.getSimpleName() + "." + field.getName());
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                for (InjectBinder binder : inject.binders()) {
                    for (Class<?> kind : binder.listeners()) {
                        bind(target, view, kind, binder.method());
                    }
                }
            }
        }
    }

    private static void bind(final Object target, View view, Class<?> kind, String name) {
        if (kind == OnClick.class) {
            final Method m = findMethod(target.getClass(), name, View.class);
            if (m != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        call(target, m, v);
                    }
                });
            }
        } else if (kind == OnItemClick.class) {
            final Method m = findMethod(target.getClass(), name, AdapterView.class, View.class, int.class, long.class);
            if (m != null) {
                ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        call(target, m, parent, v, position, id);
                    }
                });
            }
        } else if (kind == OnRadioChecked.class) {
            final Method m = findMethod(target.getClass(), name, RadioGroup.class, int.class);
            if (m != null) {
                ((RadioGroup) view).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        call(target, m, group, checkedId);
                    }
                });
            }
        }
    }

    /** The method with these parameters, else one without parameters, else null (the binder is skipped). */
    private static Method findMethod(Class<?> clazz, String name, Class<?>... params) {
        Method noArg = null;
        for (Class<?> c : hierarchy(clazz)) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.getName().equals(name)) {
                    continue;
                }
                Class<?>[] types = m.getParameterTypes();
                if (types.length == 0 && noArg == null) {
                    noArg = m;
                } else if (types.length == params.length) {
                    boolean fits = true;
                    for (int i = 0; i < types.length; i++) {
                        fits &= types[i].isAssignableFrom(params[i]);
                    }
                    if (fits) {
                        m.setAccessible(true);
                        return m;
                    }
                }
            }
        }
        if (noArg == null) {
            Ioc.getIoc().getLogger().e("no method " + clazz.getSimpleName() + "." + name);
            return null;
        }
        noArg.setAccessible(true);
        return noArg;
    }

    /** Runs the no-argument methods that carry the annotation, superclasses first, each once. */
    private static void invokeAnnotated(Object target, Class<? extends Annotation> annotation) {
        List<Class<?>> classes = hierarchy(target.getClass());
        Set<String> done = new HashSet<String>();
        for (int i = classes.size() - 1; i >= 0; i--) {
            for (Method m : classes.get(i).getDeclaredMethods()) {
                if (m.isAnnotationPresent(annotation) && m.getParameterTypes().length == 0 && done.add(m.getName())) {
                    m.setAccessible(true);
                    call(target, m);
                }
            }
        }
    }

    private static void call(Object target, Method m, Object... args) {
        try {
            m.invoke(target, m.getParameterTypes().length == 0 ? new Object[0] : args);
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
            throw new RuntimeException(cause);
        }
    }

    /** The class and its superclasses, up to the platform and library classes. */
    private static List<Class<?>> hierarchy(Class<?> clazz) {
        List<Class<?>> list = new ArrayList<Class<?>>();
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            String n = c.getName();
            if (n.startsWith("android.") || n.startsWith("androidx.") || n.startsWith("java.")) {
                break;
            }
            list.add(c);
        }
        return list;
    }

    /** R.id.<name> of the application package, by reflection, else through the resources. */
    private static int idOf(Context context, String name) {
        String pkg = context.getPackageName();
        try {
            return Class.forName(pkg + ".R$id").getField(name).getInt(null);
        } catch (Exception e) {
            return context.getResources().getIdentifier(name, "id", pkg);
        }
    }
}
