/*
 * Wraps a properties file: load reads it once into memory, create makes an empty one, and each put
 * rewrites the whole file from the in-memory values.
 */
package com.brivovia.base.device;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * A small key=value (properties) file; put writes the file at once.
 */
class KeyValueFile {

    private final File file;
    private final Properties values = new Properties();

    private KeyValueFile(File file) {
        this.file = file;
    }

    static boolean exists(String path) {
        return new File(path).isFile();
    }

    /**
     * The file's values, or null when it cannot be read.
     */
    static KeyValueFile load(String path) {
        KeyValueFile kv = new KeyValueFile(new File(path));
        try {
            InputStream in = new FileInputStream(kv.file);
            try {
                // A missing file throws FileNotFoundException, which is an IOException, so load
                // returns null rather than an empty store.
                kv.values.load(in);
            } finally {
                in.close();
            }
            return kv;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Creates the empty file with its folders; null when that fails.
     */
    static KeyValueFile create(String path) {
        KeyValueFile kv = new KeyValueFile(new File(path));
        try {
            // The result of mkdirs is ignored; if the folders cannot be made, save's
            // FileOutputStream throws and create returns null.
            kv.file.getParentFile().mkdirs();
            kv.save();
            return kv;
        } catch (IOException e) {
            return null;
        }
    }

    String get(String key) {
        return values.getProperty(key);
    }

    void put(String key, String value) throws IOException {
        // The value is kept in memory even when the write that follows throws.
        values.setProperty(key, value);
        save();
    }

    private void save() throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            values.store(out, null);
        } finally {
            out.close();
        }
    }
}
