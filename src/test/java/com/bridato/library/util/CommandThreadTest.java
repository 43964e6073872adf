/*
 * Checks that CommandThread runs queued commands in queue order on a daemon thread, that a command
 * that throws does not stop the ones after it, and that a command queued while the thread is idle
 * still runs.
 */
package com.bridato.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridato.library.pattern.Command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class CommandThreadTest {

	@Test
	public void runsQueuedCommandsInOrderPastAFailure() throws Exception {
		final List<Integer> done = Collections.synchronizedList(new ArrayList<Integer>());
		final CountDownLatch last = new CountDownLatch(1);
		CommandThread thread = new CommandThread();
		assertTrue(thread.isDaemon());
		for (int i = 0; i < 5; i++) {
			final int n = i;
			thread.queue(new Command() {
				public void execute() {
					done.add(n);
					if (n == 2) {
						throw new IllegalStateException("command 2 fails");
					}
				}
			});
		}
		// A null command is ignored: the count stays at the five real commands.
		thread.queue(null);
		assertEquals(5, thread.size());
		thread.queue(new Command() {
			public void execute() {
				last.countDown();
			}
		});
		// all queued before the start, so the queue is drained in one pass
		thread.start();
		// The last command opens the latch, so every earlier one has run by then; the list shows
		// command 2 threw yet 3 and 4 still ran.
		assertTrue(last.await(5, TimeUnit.SECONDS));
		assertEquals(List.of(0, 1, 2, 3, 4), done);
		assertEquals(0, thread.size());
	}

	// spins rather than parks, so each command is queued while the thread may be on its way to wait
	@Test
	public void commandsQueuedOneAtATimeAllRun() {
		CommandThread thread = new CommandThread();
		thread.start();
		for (int i = 0; i < 20000; i++) {
			CountDownLatch done = new CountDownLatch(1);
			thread.queue(done::countDown);
			long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
			while (done.getCount() > 0 && System.nanoTime() < end) {
				Thread.onSpinWait();
			}
			// Over 20000 rounds, each command must run within five seconds before the next is
			// queued.
			assertEquals("command " + i + " was left queued", 0, done.getCount());
		}
	}
}
