/*
 * Loads key/value settings from a stream into one Properties object when constructed and answers
 * whether debug mode is on, which is true only when the trimmed show_debug value equals "true".
 */
package com.pelrofen.zdao.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 属性配置文件类，可扩展对资源文件中项目配置信息的访问.
 */
public class PropertiesConfig {
    Properties properties = new Properties();

    public PropertiesConfig(InputStream _inputStream) {
        loadProperties(_inputStream);
    }

    /**
     * Returns false when reading fails and true otherwise; the constructor ignores the result.
     * Properties.load leaves the stream open.
     */
    public boolean loadProperties(InputStream _inputStream) {
        try {
            properties.load(_inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 返回是否为debug模式
     */
    public boolean isDebugMode() {
        String value = properties.getProperty("show_debug").trim();
        return "true".equals(value);
    }
}
