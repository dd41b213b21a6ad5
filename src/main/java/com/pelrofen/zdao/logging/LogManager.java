/*
 * Keeps one process-wide logger context and appender in static fields. configure must run first:
 * it builds a LoggerContext from the properties, takes that context's appender and records its
 * name. A Logger obtained before configure holds a null appender and drops every message.
 * reconfigure starts the appender's writer thread again if it has none.
 */
package com.pelrofen.zdao.logging;

import java.util.ArrayList;
import java.util.Properties;

public class LogManager {
    /**
     * This class holds a static logger context
     */
    private static LoggerContext loggerContext;
    private static AsyncAppender appender;
    private static String name;

    static {
        // list is created and discarded
        new ArrayList<>();
    }

    public static void flush() {
        // This only does work when the appender is a BufferedAppender; a null appender fails the
        // instanceof test and nothing happens.
        if (appender instanceof BufferedAppender) {
            ((BufferedAppender) appender).flush();
        }
    }

    public static String getName() {
        return name;
    }

    public static Logger getLogger(String name) {
        // The appender is captured at creation, so a Logger made before a later configure keeps
        // the appender it was given.
        return new Logger(appender, name);
    }

    public static void configure(Properties props) {
        loggerContext = new LoggerContext(props);
        appender = loggerContext.createAppender();
        name = loggerContext.getName();
    }

    public static void reconfigure() {
        if (loggerContext != null) {
            appender.start(loggerContext);
            name = loggerContext.getName();
        }
    }
}
