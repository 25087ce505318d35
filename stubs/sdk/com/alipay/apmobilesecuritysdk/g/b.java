package com.alipay.apmobilesecuritysdk.g;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Stand-in for the Alipay security SDK's task queue (com.alipay.apmobilesecuritysdk.g.b), whose
 * list of Runnables c the app's g/c.java drains on a worker thread. a(Runnable) queues a task and
 * starts the drain when none runs; c hands the queue back through access$10000 when it stops.
 */
public class b {

	/** The queued tasks, head first. */
	final List<Runnable> c = Collections.synchronizedList(new LinkedList<Runnable>());

	/** The thread draining the queue, or null when none runs. */
	private Thread drainThread;

	public synchronized void a(Runnable task) {
		c.add(task);
		if (drainThread == null) {
			drainThread = new Thread(new c(this));
			drainThread.start();
		}
	}

	/** The drain has stopped: the next task starts a new one. */
	static synchronized void access$10000(b queue) {
		queue.drainThread = null;
	}
}
