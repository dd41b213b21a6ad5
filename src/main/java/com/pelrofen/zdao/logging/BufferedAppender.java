/*
 * Turns each LogEvent into text through the context and writes it through one BufferedWriter,
 * which this class opens, reopens and closes. write and flush are synchronized on the appender, so
 * only one thread at a time changes the writer and its file. flush also takes AsyncAppender's
 * waiting events under the queue's own lock. If the context has no folder name, events are
 * dropped.
 */
package com.pelrofen.zdao.logging;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Appends events to the day's file {@code <name>/yyyy-MM-dd.log} of the context's log folder
 * through a buffer; {@link #flush()} writes what the buffer holds (before the files are read, as
 * for a log report).
 */
class BufferedAppender extends AsyncAppender {
    /**
     * writer and file together describe the open day file; file is the target writer was opened
     * for, and both are null when closed.
     */
    private Writer writer;
    private File file;

    BufferedAppender(LoggerContext loggerContext, int bufferSize) {
        super(loggerContext, bufferSize);
    }

    @Override
    public synchronized void write(LogEvent event) {
        if (!isLoggable(event.level)) {
            return;
        }
        try {
            Writer out = open();
            if (out != null) {
                out.write(event.format(loggerContext));
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Dropping the writer after a failed write makes the next event open the file again.
            close();
        }
    }

    /**
     * The writer for today's file; a new day or a file deleted under it (the log folder cleared)
     * opens the file again.
     */
    private Writer open() throws IOException {
        String dir = loggerContext.getName();
        if (dir == null) {
            return null;
        }
        // The file name changes at local midnight, so the first event of a new day closes the
        // previous day's file and opens a new one.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()); //$NON-NLS-1$
        File target = new File(dir, day + ".log"); //$NON-NLS-1$
        if (writer == null || !target.equals(file) || !target.exists()) {
            close();
            File folder = target.getParentFile();
            if (folder != null && !folder.exists()) {
                folder.mkdirs();
            }
            // Opened in append mode, so a restart keeps the lines already written that day.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(target, true), StandardCharsets.UTF_8));
            file = target;
        }
        return writer;
    }

    /**
     * Writes the events still waiting in the queue, then the buffer, to the file.
     */
    public synchronized void flush() {
        List<LogEvent> waiting;
        synchronized (queue) {
            // Copying and clearing under the queue lock takes each waiting event once, and the
            // writes happen after that lock is released.
            waiting = new ArrayList<>(queue);
            queue.clear();
        }
        for (LogEvent event : waiting) {
            write(event);
        }
        if (writer == null) {
            return;
        }
        try {
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void close() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
            }
            writer = null;
            file = null;
        }
    }
}
