/*
 * Crash capture for the process: init installs the singleton as the default uncaught-exception
 * handler and remembers the handler it replaced, and uncaughtException records the stack trace
 * before passing the crash on to that handler.
 */
package com.quaralia.crashcatch;

import android.content.Context;

import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.util.common.FileSavePath;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Catches uncaught exceptions: the stack trace is stored as an error log (FrmDbUtil, uploaded at
 * the next start) and as a file Crash/<time>.crash under the storage path, then the previous
 * handler runs.
 */
public class CrashFileUtil implements Thread.UncaughtExceptionHandler {
    private static final CrashFileUtil INSTANCE = new CrashFileUtil();
    private Thread.UncaughtExceptionHandler previous;

    public static CrashFileUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check a second init would make previous point to this handler itself, and
        // each crash would recurse without end.
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        String log = sw.toString();
        // A failed database or file write is swallowed so that it does not stop the previous
        // handler from running.
        try {
            FrmDbUtil.setErrorLog(log);
            File dir = new File(FileSavePath.getStoragePath(), "Crash");
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
            // Names have a fixed width with milliseconds, so crash files sort in time order.
            String name = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date()) + ".crash";
            try (FileWriter writer = new FileWriter(new File(dir, name))) {
                writer.write(log);
            }
        } catch (IOException | RuntimeException ignored) {
        }
        // With no earlier handler, the crash ends here once it is logged.
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
