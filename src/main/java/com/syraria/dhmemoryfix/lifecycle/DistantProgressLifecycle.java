/*
 * Shuts down the given executor: queued tasks still finish, new submissions are rejected.
 */
package com.syraria.dhmemoryfix.lifecycle;

import java.util.concurrent.ThreadPoolExecutor;

public final class DistantProgressLifecycle {
    private DistantProgressLifecycle() {}

    public static void close(ThreadPoolExecutor progressUpdaterThread){
        progressUpdaterThread.shutdown();

    }
}
