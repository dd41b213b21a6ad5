/*
 * Holds one log record: a logger name, a level, a message and an optional throwable. Logger
 * creates it and passes it to an appender. Formatting is handed to LoggerContext.formatEvent, and
 * getStackTraceString turns the throwable's trace into text.
 */
package com.pelrofen.zdao.logging;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

class LogEvent {
    /**
     * Logging level assigned to log event
     */
    LogLevel level;

    /**
     * Name of logger
     */
    String loggerName;

    /**
     * Log message
     */
    String message;

    /**
     * Linked throwable to log
     */
    Throwable throwable;

    /**
     * Log Event constructor
     */
    LogEvent(String loggerName, LogLevel level, String message, Throwable throwable) {
        this.loggerName = loggerName;
        this.message = message;
        this.throwable = throwable;
        this.level = level;
    }

    String format(LoggerContext context) {
        return context.formatEvent(this);
    }

    String getStackTraceString() {
        if (throwable == null) {
            // With no throwable an empty string is returned, so callers can append the result
            // without a null check.
            return ""; //$NON-NLS-1$
        }
        // The trace is printed into an in-memory buffer through a PrintStream so that it can be
        // returned as a String, using the platform default charset.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(os);
        throwable.printStackTrace(ps);
        return os.toString();
    }
}
