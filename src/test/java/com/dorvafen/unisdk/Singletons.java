package com.dorvafen.unisdk;

import java.lang.reflect.Field;

/** Drops the process-wide instances a test's app would not share with the one before. */
public class Singletons {
    public static void reset(Class<?>... classes) throws Exception {
        for (Class<?> c : classes) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
