/*
 * One cached pool for all callers: it starts threads as tasks arrive and reuses idle ones, and
 * nothing here shuts it down.
 */
package download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载共用的线程池
 */
public class ThreadManager {
    private static final ExecutorService sThreadPool = Executors.newCachedThreadPool();

    public static ExecutorService getThreadPool() {
        return sThreadPool;
    }
}
