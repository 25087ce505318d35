/*
 * Runs queued tasks from b's list c one at a time, removing each before running it, and stops at
 * the first exception; the finally block calls back into b either way.
 */
package com.alipay.apmobilesecuritysdk.g;

/**
 * 线程执行
 *
 */
final class c implements Runnable {
    final b a;

    c(b taskQueue) {
        this.a = taskQueue;
    }

    @Override
    public final void run() {
        try {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
            while (!a.c.isEmpty()) {
                Runnable runnable = (Runnable) a.c.get(0);
                a.c.remove(0);
                if (runnable != null) {
                    runnable.run();
                }
            }
            return;
        } catch (Exception e) {
            return;
        } finally {
            b.access$10000(a);
        }
    }
}
