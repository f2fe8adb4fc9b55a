package com.zendabex.android.errands;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Runs a test against the app as it starts itself (MIapp from the manifest), with the backend
 * stand-in on loopback. Robolectric starts a new application for every test in one process, so the
 * process-wide state that Android would have fresh is reset first: Glide lets its view tag be set
 * once per process, and MIapp sets it.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        ClassLoader loader = sandbox.getRobolectricClassLoader();
        Class<?> viewTarget = loader.loadClass("com.bumptech.glide.request.target.ViewTarget");
        for (String name : new String[]{"tagId", "isTagUsedAtLeastOnce"}) {
            Field field = viewTarget.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("tagId") ? null : Boolean.FALSE);
        }
        loader.loadClass("server.Backend").getMethod("start").invoke(null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
