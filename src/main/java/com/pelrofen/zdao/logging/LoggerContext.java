/*
 * Reads the three properties once in the constructor and keeps them in final fields.
 * createAppender passes the context itself to a BufferedAppender, which uses getName for the
 * folder and formatEvent for each line.
 */
package com.pelrofen.zdao.logging;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
 * The logging configuration read from the properties given to {@link LogManager#configure}:
 * <ul>
 * <li>{@code name}: the folder the log files are written into (one file a day, {@code .log});</li>
 * <li>{@code threshold}: the most verbose level that is written (OFF, ERROR, WARN, INFO or DEBUG,
 * INFO when missing or unknown);</li>
 * <li>{@code bufferSize}: with a positive value the appender writes on its own thread, otherwise
 * on the caller's thread (0 when missing).</li>
 * </ul>
 */
class LoggerContext {
    static final String KEY_NAME = "name"; //$NON-NLS-1$
    static final String KEY_THRESHOLD = "threshold"; //$NON-NLS-1$
    static final String KEY_BUFFER_SIZE = "bufferSize"; //$NON-NLS-1$

    private final String name;
    private final LogLevel threshold;
    private final int bufferSize;

    LoggerContext(Properties props) {
        name = props.getProperty(KEY_NAME);
        threshold = toLevel(props.getProperty(KEY_THRESHOLD), LogLevel.INFO);
        int size = 0;
        try {
            // Surrounding spaces are trimmed, so " 64 " gives 64; text that is not a number leaves
            // 0.
            size = Integer.parseInt(props.getProperty(KEY_BUFFER_SIZE, "0").trim()); //$NON-NLS-1$
        } catch (NumberFormatException ignored) {
        }
        bufferSize = size;
    }

    private static LogLevel toLevel(String label, LogLevel fallback) {
        if (label == null) {
            return fallback;
        }
        // Labels are matched ignoring case and outer spaces, so "warn " gives WARN; any other text
        // gets the fallback.
        for (LogLevel level : new LogLevel[]{LogLevel.OFF, LogLevel.ERROR, LogLevel.WARN, LogLevel.INFO, LogLevel.DEBUG}) {
            if (level.label.equalsIgnoreCase(label.trim())) {
                return level;
            }
        }
        return fallback;
    }

    /**
     * The log folder.
     */
    String getName() {
        return name;
    }

    LogLevel getThreshold() {
        return threshold;
    }

    AsyncAppender createAppender() {
        return new BufferedAppender(this, bufferSize);
    }

    /**
     * One line: time, level, logger name and message, then the stack trace when there is one.
     */
    String formatEvent(LogEvent event) {
        // The time stamped is when the line is formatted, not when the event was made. A new
        // formatter is built on each call because SimpleDateFormat is not thread-safe.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()); //$NON-NLS-1$
        StringBuilder builder = new StringBuilder();
        builder.append(time).append(' ').append(event.level.label).append(' ')
                .append(event.loggerName).append(": ").append(event.message).append('\n'); //$NON-NLS-1$
        String trace = event.getStackTraceString();
        // An empty trace adds nothing after the message line's newline.
        if (trace.length() > 0) {
            builder.append(trace);
        }
        return builder.toString();
    }
}
