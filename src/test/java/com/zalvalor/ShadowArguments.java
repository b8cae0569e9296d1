package com.zalvalor;

import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaModuleWrapper;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ModuleHolder;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the JavaScript side of the bridge, whose native half can't run on the JVM: maps are
 * JavaOnlyMaps, and what native code emits to JavaScript is recorded in events.
 */
@Implements(Arguments.class)
public class ShadowArguments {
    /** Each emit's name and map, in order. */
    public static final List<Object[]> events = new ArrayList<>();

    /**
     * Replaces Arguments.createMap, which builds a native-backed map, with a pure-Java
     * JavaOnlyMap.
     */
    @Implementation
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static ReactApplicationContext reactContext(Context context) {
        // Each new context starts with an empty record.
        events.clear();
        ReactApplicationContext reactContext = new ReactApplicationContext(context);
        // Every call on a JavaScript module records its arguments; for an emit these are the name
        // and the map that event() reads at [0] and [1].
        InvocationHandler emitter = (proxy, method, args) -> events.add(args);
        InvocationHandler catalyst = (proxy, method, args) -> {
            if (method.getName().equals("getReactQueueConfiguration")) {
                // Every method of this queue configuration returns null.
                return proxy(ReactQueueConfiguration.class, (p, m, a) -> null);
            }
            if (method.getName().equals("getJSModule")) {
                // Whatever JavaScript module is asked for, its calls land in events.
                return proxy((Class<?>) args[0], emitter);
            }
            // Only boolean gets a non-null default; a method returning another primitive type
            // makes the proxy throw.
            return method.getReturnType() == boolean.class ? false : null;
        };
        // From here on, the context's getJSModule goes to the catalyst proxy.
        reactContext.initializeWithInstance(proxy(CatalystInstance.class, catalyst));
        return reactContext;
    }

    /** The map of the last event of that name, or null. */
    public static ReadableMap event(String name) {
        // Searched from the end, so the latest event of that name wins.
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i)[0].equals(name)) {
                return (ReadableMap) events.get(i)[1];
            }
        }
        return null;
    }

    /** What a JavaScript call of the module's method gets back: the bridge returns only a sync method's value. */
    public static Object call(BaseJavaModule module, String name, Object... args) throws Exception {
        // JavaModuleWrapper lists the module's methods as the bridge sees them; its private fields
        // are read by name, so this depends on those field names.
        for (Object method : new JavaModuleWrapper(null, module.getClass().getName(), new ModuleHolder(module)).getMethodDescriptors()) {
            if (name.equals(field(method, "name"))) {
                // A non-sync method gives null, just as its JavaScript call gets no value back.
                return "sync".equals(field(method, "type")) ? ((Method) field(method, "method")).invoke(module, args) : null;
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** The value of the target's own field of that name, private or not. */
    public static Object field(Object target, String name) throws Exception {
        // getDeclaredField finds only fields declared on the target's own class, not inherited
        // ones.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        // Proxy can implement only interfaces, so type must be one.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler);
    }
}
