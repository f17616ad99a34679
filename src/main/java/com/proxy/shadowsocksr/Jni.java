/*
 * Static native methods backed by the Jni library, which is loaded when the class initialises,
 * before any of these run.
 */
package com.proxy.shadowsocksr;

public final class Jni {
    public static native void exec(String command);

    public static native String getABI();

    public static native void jniClose(int fd);

    public static native int sendFd(int fd);

    static {
        System.loadLibrary("Jni");
    }
}
