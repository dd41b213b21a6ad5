package com.pelrofen.zdao.logging;

/*
 * Unmodifiable Skeleton logger class. This class is intended to provide the basic services for logging messages
 */
public class Logger {
    /**
     * Default logger name; only error(String) uses it, and the other methods take the name per
     * call.
     */
    private String name;
    private AsyncAppender appender;

    Logger(AsyncAppender appender, String name) {
        this.name = name;
        this.appender = appender;
    }

    /**
     * Internal log method called by DEBUG,INFO,WARN,ERROR
     */
    private void log(LogLevel level, String logger, String message, Throwable throwable) {
        // Level is checked here on the caller's thread, so filtered messages never build an event
        // or enter the queue.
        if (appender == null || !appender.isLoggable(level)) {
            return;
        }

        appender.enqueue(new LogEvent(logger, level, message, throwable));
    }

    public void debug(String logger, String message) {
        debug(logger, message, null);
    }

    /*
     * Debug method
     */
    public void debug(String logger, String message, Throwable throwable) {
        log(LogLevel.DEBUG, logger, message, throwable);
    }

    /**
     * Error method
     */
    public void error(String message) {
        error(name, message, null);
    }

    /**
     * Error method
     */
    public void error(String logger, String message) {
        error(logger, message, null);
    }

    /*
     * Error method
     */
    public void error(String logger, String message, Throwable throwable) {
        log(LogLevel.ERROR, logger, message, throwable);
    }

    /**
     * Info method, under the default logger name
     */
    public void info(String message) {
        info(name, message, null);
    }

    /**
     * Info method
     */
    public void info(String logger, String message) {
        info(logger, message, null);
    }

    /*
     * Info method
     */
    public void info(String logger, String message, Throwable throwable) {
        log(LogLevel.INFO, logger, message, throwable);
    }

    /**
     * Warn method
     */
    public void warn(String logger, String message) {
        warn(logger, message, null);
    }

    /*
     * Warn method
     */
    public void warn(String logger, String message, Throwable throwable) {
        log(LogLevel.WARN, logger, message, throwable);
    }
}
