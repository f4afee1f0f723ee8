// Stand-in for the com.android.pc IoC framework: event bus delivering to onEventMainThread(T) handlers on the main thread.
package com.android.pc.ioc.event;

import android.os.Handler;
import android.os.Looper;

import com.android.pc.ioc.app.Ioc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();

    /** Subscriptions in the order of registration. */
    private final List<Subscription> mSubscriptions = new ArrayList<Subscription>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    /** Registers the subscriber's public onEventMainThread(T) methods; registering again replaces them. */
    public void register(Object subscriber) {
        register(subscriber, "onEventMainThread");
    }

    /** Registers the subscriber's public one-parameter methods of that name. */
    public synchronized void register(Object subscriber, String methodName) {
        unregister(subscriber);
        for (Method m : subscriber.getClass().getMethods()) {
            if (m.getName().equals(methodName) && m.getParameterTypes().length == 1) {
                m.setAccessible(true);
                mSubscriptions.add(new Subscription(subscriber, m));
            }
        }
    }

    public synchronized void unregister(Object subscriber) {
        for (int i = mSubscriptions.size() - 1; i >= 0; i--) {
            if (mSubscriptions.get(i).subscriber == subscriber) {
                mSubscriptions.remove(i);
            }
        }
    }

    /**
     * Hands the event to every handler whose parameter type accepts it: at once when called on the
     * main thread, else through the main looper. Subscribers registered under an earlier
     * Application (Ioc.init with another one: a new process, or a new test) are dropped.
     */
    public void post(final Object event) {
        final List<Subscription> targets = new ArrayList<Subscription>();
        synchronized (this) {
            for (int i = mSubscriptions.size() - 1; i >= 0; i--) {
                if (mSubscriptions.get(i).application != Ioc.getIoc().getApplication()) {
                    mSubscriptions.remove(i);
                }
            }
            for (Subscription s : mSubscriptions) {
                if (s.method.getParameterTypes()[0].isInstance(event)) {
                    targets.add(s);
                }
            }
        }
        if (targets.isEmpty()) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(targets, event);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliver(targets, event);
                }
            });
        }
    }

    private void deliver(List<Subscription> targets, Object event) {
        for (Subscription s : targets) {
            synchronized (this) {
                if (!mSubscriptions.contains(s)) {
                    continue; // unregistered meanwhile
                }
            }
            try {
                s.method.invoke(s.subscriber, event);
            } catch (IllegalAccessException e) {
                Ioc.getIoc().getLogger().e(e);
            } catch (InvocationTargetException e) {
                Ioc.getIoc().getLogger().e(e.getCause());
            }
        }
    }

    private static class Subscription {
        final Object subscriber;
        final Method method;
        final Object application = Ioc.getIoc().getApplication();

        Subscription(Object subscriber, Method method) {
            this.subscriber = subscriber;
            this.method = method;
        }
    }
}
