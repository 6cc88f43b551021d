// Stand-in for Tencent MMKV (its native library cannot load on the JVM): a key-value store kept in a properties file
// <files dir>/mmkv/<id>, written on every change; instances of the same file share one table.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MMKV {
    private static String rootDir;
    private static final Map<File, Properties> TABLES = new HashMap<>();

    private final File file;
    private final Properties table;

    private MMKV(File file) {
        this.file = file;
        synchronized (TABLES) {
            Properties t = TABLES.get(file);
            if (t == null) {
                t = new Properties();
                if (file.exists()) {
                    try (InputStream in = new FileInputStream(file)) {
                        t.load(in);
                    } catch (IOException e) {
                        throw new IllegalStateException("cannot read " + file, e);
                    }
                }
                TABLES.put(file, t);
            }
            table = t;
        }
    }

    public static String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        dir.mkdirs();
        rootDir = dir.getAbsolutePath();
        return rootDir;
    }

    public static MMKV defaultMMKV() {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(new File(rootDir, "mmkv.default"));
    }

    public String decodeString(String key, String defaultValue) {
        return table.getProperty(key, defaultValue);
    }

    public boolean encode(String key, String value) {
        synchronized (table) {
            if (value == null) {
                table.remove(key);
            } else {
                table.setProperty(key, value);
            }
            return save();
        }
    }

    public void removeValueForKey(String key) {
        synchronized (table) {
            table.remove(key);
            save();
        }
    }

    /**
     * This stub rewrites the whole table to the file on every change and returns false if the
     * write fails, unlike MMKV, which writes into a memory-mapped file.
     */
    private boolean save() {
        try (OutputStream out = new FileOutputStream(file)) {
            table.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
