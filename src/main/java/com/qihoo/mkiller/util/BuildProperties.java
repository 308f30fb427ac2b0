package com.qihoo.mkiller.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The system's build properties, read from /system/build.prop.
 */
public class BuildProperties {

    private final Properties properties;

    private BuildProperties() throws IOException {
        properties = new Properties();
        InputStream in = new FileInputStream(new File("/system/build.prop"));
        try {
            properties.load(in);
        } finally {
            FileHelper.closeQuietly(in);
        }
    }

    /** Throws IOException when /system/build.prop can't be read. */
    public static BuildProperties newInstance() throws IOException {
        return new BuildProperties();
    }

    public String getProperty(String name, String defaultValue) {
        return properties.getProperty(name, defaultValue);
    }
}
