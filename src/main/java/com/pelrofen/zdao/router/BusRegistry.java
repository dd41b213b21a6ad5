/*
 * Records which BusObject class serves each host and builds buses lazily: register only stores a
 * class name under the lower-cased host, and findBus instantiates that class by reflection and
 * hands it to BusRouter.register. Both methods are synchronized on the class, which guards the
 * map.
 */
package com.pelrofen.zdao.router;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * 路由注册器，按host登记Bus类名，需要时通过反射创建Bus并注册到 BusRouter
 */
public final class BusRegistry {
    private static final Map<String, String> hostToClassName = new ArrayMap<>();

    public synchronized static void register(String host, String busObjectClassName) {
        if (TextUtils.isEmpty(host)) {
            throw new RuntimeException("host cannot be null!");
        }
        if (TextUtils.isEmpty(busObjectClassName)) {
            throw new RuntimeException("busObjectClassName cannot be null!");
        }
        // Registering the same host again, in any letter case, replaces the earlier class name.
        hostToClassName.put(host.toLowerCase(), busObjectClassName);
    }

    private static BusObject createBus(String busObjectClassName, String busName) {
        try {
            Class<?> busObjectCls = Class.forName(busObjectClassName);
            Constructor<?> constructor;
            // The class must have a public constructor taking one String; every reflective failure
            // below is only printed, and null is returned.
            constructor = busObjectCls.getConstructor(String.class);
            Object busObject = constructor.newInstance(busName);
            return (BusObject) busObject;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected synchronized static BusObject findBus(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // The lookup lower-cases name so that it matches the keys stored by register.
        String className = hostToClassName.get(name.toLowerCase());
        if (!TextUtils.isEmpty(className)) {
            // The bus is named with name as passed, not with the lower-cased key.
            BusObject busObject = createBus(className, name);
            // If BusRouter already holds a bus under the same lower-cased name, or createBus
            // returned null, the new object is dropped and null comes back.
            if (BusRouter.register(busObject)) {
                return busObject;
            }
        }
        return null;
    }
}
