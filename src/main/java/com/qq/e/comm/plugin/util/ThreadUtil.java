/*
 * Shares one cached thread pool that creates threads as needed and reuses idle ones.
 */
package com.qq.e.comm.plugin.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {

    public static final ExecutorService workExecutor = Executors.newCachedThreadPool();
}
