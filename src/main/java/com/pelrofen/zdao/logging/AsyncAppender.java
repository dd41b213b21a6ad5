package com.pelrofen.zdao.logging;

import com.pelrofen.zdao.util.BuglyHelper;

import java.util.LinkedList;

/**
 * Queue shared between callers and a single writer thread; every access to queue holds its
 * monitor.
 */
abstract class AsyncAppender implements Runnable {
    final LinkedList<LogEvent> queue = new LinkedList<>();
    LoggerContext loggerContext;
    Thread thread;
    boolean running = true;

    /*
     * Starts the writer thread when bufferSize is positive
     */
    public AsyncAppender(LoggerContext loggerContext, int bufferSize) {
        this.loggerContext = loggerContext;
        // With zero or negative bufferSize no thread is made and enqueue writes on the caller's
        // thread.
        if (bufferSize > 0) {
            thread = new Thread(this, "Appender"); //$NON-NLS-1$
            thread.setPriority(3);
            thread.start();
        }
    }

    /**
     * Append an event to the queue
     */
    public void enqueue(LogEvent event) {
        // If there is no private thread, write immediately
        if (thread == null) {
            write(event);
            return;
        }
        synchronized (queue) {
            queue.add(event);
            // Wakes the writer blocked in run(); the notify must happen inside the same lock as
            // the add.
            queue.notify();
        }
    }

    protected boolean isLoggable(LogLevel level) {
        return loggerContext.getThreshold().isGreaterOrEqual(level);
    }

    /**
     * Write an event to the log
     */
    public abstract void write(LogEvent event);

    /**
     * Start the writer thread if it is not running
     */
    public void start(LoggerContext loggerContext) {
        // Only one writer thread is allowed; calling this while a thread exists does nothing.
        if (thread != null) {
            return;
        }

        running = true;

        thread = new Thread(this, "Appender"); //$NON-NLS-1$
        thread.setPriority(3);
        thread.start();
    }

    /*
     * Write queued events until stopped
     */
    @Override
    public void run() {
        try {
            while (running) {
                LogEvent event;
                synchronized (queue) {
                    // Loop instead of if, to guard against spurious wakeups; once running is false
                    // and the queue is empty, the thread exits.
                    while (queue.size() < 1) {
                        if (running) {
                            queue.wait();
                        } else {
                            return;
                        }
                    }
                    event = queue.removeFirst();
                }
                if (event != null) {
                    write(event);
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            BuglyHelper.reportException(e);
            // Restores the interrupt flag; the thread field keeps its old value, so start() will
            // not make a new thread.
            Thread.currentThread().interrupt();
        }
    }
}
