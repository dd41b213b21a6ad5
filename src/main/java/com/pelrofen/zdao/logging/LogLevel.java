package com.pelrofen.zdao.logging;

/**
 * Larger value means more verbose; OFF has the smallest value, so only an OFF threshold is at
 * least OFF alone.
 */
class LogLevel {
    /**
     * The OFF level is intended to turn off logging.
     */
    final static LogLevel OFF = new LogLevel(1000, "OFF"); //$NON-NLS-1$

    /**
     * The ERROR level designates potentially recoverable error.
     */
    final static LogLevel ERROR = new LogLevel(2000, "ERROR"); //$NON-NLS-1$

    /**
     * The WARN level indicates potentially harmful situation.
     */
    final static LogLevel WARN = new LogLevel(3000, "WARN"); //$NON-NLS-1$

    /**
     * The INFO level indicates informational messages that highlight the progress of the application.
     */
    final static LogLevel INFO = new LogLevel(4000, "INFO"); //$NON-NLS-1$

    /**
     * The DEBUG Level designates fine-grained informational events that are most useful to debug an application.
     */
    public final static LogLevel DEBUG = new LogLevel(5000, "DEBUG");

    /**
     * Label use to indicate logging level.
     */
    String label;

    /**
     * Numeric value of logging level.
     */
    private int value;


    /**
     * Construct a LogLevel object passing a numeric value and a string label
     */
    private LogLevel(int value, String label) {
        this.value = value;
        this.label = label;
    }

    /**
     * Returns true if the log level "this" is greater or equal to the test level
     */
    boolean isGreaterOrEqual(LogLevel level) {
        // Example: a threshold of INFO (4000) passes WARN (3000) but not DEBUG (5000).
        return (this.value >= level.value);
    }
}
