package com.zendabex.android.errands;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

/**
 * Runs a test against the app as it starts itself (MIapp from the manifest), with the backend
 * stand-in on loopback. Robolectric starts a new application for every test in one process, so the
 * process-wide state that Android would have fresh is reset before and after each test: Glide lets
 * its view tag be set once per process, and MIapp sets it; the default EventBus would keep the
 * subscribers of screens a test left open; the IM stand-ins would keep the signed-in account, the
 * messages and the chat parts registered by an earlier test.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        ClassLoader loader = sandbox.getRobolectricClassLoader();
        reset(loader);
        loader.loadClass("server.Backend").getMethod("start").invoke(null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        super.afterTest(method, bootstrappedMethod);
        try {
            reset(bootstrappedMethod.getDeclaringClass().getClassLoader());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reset(ClassLoader loader) throws ReflectiveOperationException {
        Class<?> viewTarget = loader.loadClass("com.bumptech.glide.request.target.ViewTarget");
        set(viewTarget, "tagId", null);
        set(viewTarget, "isTagUsedAtLeastOnce", Boolean.FALSE);
        set(loader.loadClass("org.greenrobot.eventbus.EventBus"), "defaultInstance", null);
        Class<?> nim = loader.loadClass("com.netease.nimlib.sdk.NIMClient");
        ((Map<?, ?>) get(nim, "services")).clear();
        set(nim, "account", null);
        Class<?> kit = loader.loadClass("com.netease.nim.uikit.api.NimUIKit");
        ((Map<?, ?>) get(kit, "viewHolders")).clear();
        set(kit, "sessionActions", new ArrayList<>());
    }

    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static Object get(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }
}
