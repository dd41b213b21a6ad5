/*
 * Reads the build.prop file under Environment.getRootDirectory() into a Properties object once,
 * when create() builds an instance, and answers every lookup from that in-memory copy.
 */
package com.pelrofen.zdao.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class BuildPropReader {
    private final Properties properties = new Properties();

    /**
     * Throws IOException if the file can't be opened or parsed, and the finally block closes the
     * stream either way.
     */
    private BuildPropReader() throws IOException {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            properties.load(inputStream);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    public static BuildPropReader create() throws IOException {
        return new BuildPropReader();
    }

    public String getProperty(String name, String defaultValue) {
        return properties.getProperty(name, defaultValue);
    }
}
