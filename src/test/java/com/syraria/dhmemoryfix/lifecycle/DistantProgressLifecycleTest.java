/*
 * Checks that DistantProgressLifecycle.close shuts down a busy single-thread executor without
 * dropping work that is already queued.
 */
package com.syraria.dhmemoryfix.lifecycle;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class DistantProgressLifecycleTest
{
	@Test
	void closeShutsTheExecutorDownAndStillRunsTheQueuedTask() throws InterruptedException
	{
		ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
		CountDownLatch running = new CountDownLatch(1), release = new CountDownLatch(1), queuedRan = new CountDownLatch(1);
		// The first task holds the only thread until release, so the second task is still in the
		// queue when close runs.
		executor.execute(() ->
		{
			running.countDown();
			try {release.await();} catch (InterruptedException exception) {Thread.currentThread().interrupt();}
		});
		executor.execute(queuedRan::countDown);
		running.await();

		DistantProgressLifecycle.close(executor);
		assertTrue(executor.isShutdown());
		release.countDown();

		// Once released, termination within five seconds plus the queued latch at zero show the
		// queue was drained, not discarded.
		assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
		assertTrue(queuedRan.await(0, TimeUnit.SECONDS));
	}
}
