/*
 * 网络层的小工具。
 */
package com.dordelor.yqpt.common.apicall;

import java.io.Closeable;
import java.io.IOException;

/**
 * Static helpers only; the private constructor stops instances.
 */
final class Utils {

    private Utils() {
    }

    /** 关闭流, 忽略 null 和关闭时的异常。 */
    static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Only IOException is swallowed; runtime exceptions thrown by close still propagate.
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
