package com.quaralia.dailyrecords;

import com.quaralia.core.util.common.FileSavePath;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Daily records: after init, every Timber log line is buffered and f() appends the buffer to the
 * day's file (records/yyyyMMdd.log under the storage path), keeping at most maxFile daily files.
 */
public class Records {
    private static RecordsConfig config;
    private static final List<String> BUFFER = new ArrayList<>();

    public static synchronized void init(RecordsConfig recordsConfig) {
        if (config == null) {
            Timber.plant(new Timber.Tree() {
                @Override
                protected void log(int priority, String tag, String message, Throwable t) {
                    synchronized (BUFFER) {
                        BUFFER.add(new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(new Date())
                                + " " + (tag == null ? "" : tag + " ") + message);
                    }
                }
            });
        }
        config = recordsConfig;
    }

    /** Writes the buffered lines to today's file and removes the oldest files beyond maxFile. */
    public static void f() {
        if (config == null) {
            return;
        }
        List<String> lines;
        synchronized (BUFFER) {
            lines = new ArrayList<>(BUFFER);
            BUFFER.clear();
        }
        File dir = new File(FileSavePath.getStoragePath(), "records");
        //noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
        if (!lines.isEmpty()) {
            File file = new File(dir, new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()) + ".log");
            try (FileWriter writer = new FileWriter(file, true)) {
                for (String line : lines) {
                    writer.write(line + "\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        File[] files = dir.listFiles();
        if (files != null && files.length > config.maxFile) {
            Arrays.sort(files);
            for (int i = 0; i < files.length - config.maxFile; i++) {
                //noinspection ResultOfMethodCallIgnored
                files[i].delete();
            }
        }
    }
}
