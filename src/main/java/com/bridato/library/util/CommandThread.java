/*
 * Runs submitted commands one at a time on its own daemon thread, in the order they were queued.
 * queue appends under the object's lock, lets it go and then notifies the semaphore. run drains the
 * list through the synchronized isEmpty and next, then, holding the semaphore, waits only if the list
 * is still empty, so a command queued in between is not left waiting. start
 * must be called once for anything to run, and as a daemon the thread does not keep the JVM alive.
 */
package com.bridato.library.util;

import com.bridato.library.logging.Logging;
import com.bridato.library.pattern.Command;

import java.util.ArrayList;

/**
 * Thread that implements the command pattern.
 * <p/>
 * Notes:-
 * <p/>
 * Queued commands are executed serially, in queue order, on this daemon
 * thread. Exceptions thrown by a command are logged and do not stop the
 * thread.
 * <p/>
 */
public class CommandThread
    extends Thread {

    /** Queue. */
    private ArrayList queue;

    /** Semaphore. */
    private Object semaphore;

    /**
     * Constructor.
     */
    public CommandThread() {
        super();
        setDaemon(true);
        queue = new ArrayList();
        semaphore = new Object();
    }

    /**
     * Is empty.
     *
     * @return True if queue is empty. Synchronized.
     */
    private synchronized boolean isEmpty() {
        return queue.isEmpty();
    }

    /**
     * Get next.
     *
     * @return Next command. Synchronized.
     */
    private synchronized Command next() {
        return (Command) queue.remove(0);
    }

    /**
     * Queue command.
     *
     * @param command Command.
     */
    public void queue(Command command) {
        // Null commands are dropped silently rather than queued.
        if (command == null) {
            return;
        }
        synchronized (this) {
            queue.add(command);
        }
        // The object lock is let go before the semaphore is taken: waiting holds the semaphore
        // while it checks the queue, so taking both here would deadlock.
        synchronized (semaphore) {
            if (Logging.getInstance().isTracing()) {
                Logging.getInstance().getLogger().fine("");
            }
            semaphore.notify();
        }
    }

    /**
     * Run. Gets and executes new commands.
     */
    public final void run() {
        while (true) {
            // Drains everything queued, including commands added while earlier ones run, before
            // waiting again.
            while (!isEmpty()) {
                try {
                    next().execute();
                } catch (Exception exception) {
                    Logging.getInstance().exception(exception);
                }
            }
            waiting();
        }
    }

    /**
     * Get size. Synchronized.
     *
     * @return Queue size.
     */
    public synchronized int size() {
        return queue.size();
    }

    /**
     * Waiting.
     */
    private void waiting() {
        synchronized (semaphore) {
            if (Logging.getInstance().isTracing()) {
                Logging.getInstance().getLogger().fine("");
            }
            try {
                if (isEmpty()) {
                    semaphore.wait();
                }
            } catch (InterruptedException ignored) {
                // The run loop checks the queue again after waking.
            }
        }
    }
}
