/*
 * Stand-in for the JPush SDK's BaseRunnable (the SDK is not served): a Runnable with a name whose
 * run() names the running thread after it and calls execute().
 */
package cn.jpush.android.utils;

public abstract class BaseRunnable implements Runnable {
    protected String name;

    @Override
    public final void run() {
        if (name != null) {
            Thread.currentThread().setName(name);
        }
        execute();
    }

    public abstract void execute();
}
