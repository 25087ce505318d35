/*
 * Records task names in a shared list to test queue handling: each test fills the c list of a b,
 * runs a c built on it, then compares the recorded names and what is left in the list.
 */
package com.alipay.apmobilesecuritysdk.g;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DrainTest {

	/**
	 * A copy-on-write list, since the second test reads it while polling for task "3", which the
	 * call that queues it does not wait for.
	 */
	private final List<String> ran = new CopyOnWriteArrayList<String>();

	private Runnable task(final String name) {
		return new Runnable() {
			@Override
			public void run() {
				ran.add(name);
			}
		};
	}

	@Test
	public void drainsTheQueueInOrderSkippingEmptyEntries() {
		b queue = new b();
		queue.c.addAll(Arrays.asList(task("1"), null, task("2")));
		new c(queue).run();

		assertEquals(Arrays.asList("1", "2"), ran);
		assertEquals(0, queue.c.size());
	}

	@Test
	public void failingTaskEndsTheDrainAndTheQueueGoesOnLater() throws InterruptedException {
		b queue = new b();
		queue.c.addAll(Arrays.asList(new Runnable() {
			@Override
			public void run() {
				throw new IllegalStateException("task failed");
			}
		}, task("2")));
		new c(queue).run();
		assertEquals(1, queue.c.size());

		queue.a(task("3"));
		// Polls every 10 ms, at most 500 times (about 5 s), until both names are recorded.
		for (int i = 0; i < 500 && ran.size() < 2; i++) {
			Thread.sleep(10);
		}
		assertEquals(Arrays.asList("2", "3"), ran);
	}
}
