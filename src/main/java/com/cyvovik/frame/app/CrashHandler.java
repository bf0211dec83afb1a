/*
 * Installs itself as the default uncaught-exception handler while keeping the handler that was
 * there before. On a crash it logs the throwable, writes its stack trace to a crash-<millis>.log
 * file in the SystemSettings.getHzflTempPath() folder, then passes the crash on to the earlier
 * handler. init must have run before a crash for any of this to happen.
 */
package com.cyvovik.frame.app;

import android.content.Context;
import android.util.Log;

import com.cyvovik.frame.utils.SystemSettings;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/** Writes an uncaught exception to the log folder, then hands it on to the default handler. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        // A repeat init returns here. Otherwise defaultHandler would become this instance and the
        // hand-off would call itself forever.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            return;
        }
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("CrashHandler", "uncaught", ex);
        // Any failure while writing the file is swallowed, so the earlier handler still runs.
        try {
            File dir = new File(SystemSettings.getHzflTempPath());
            try (PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".log")))) {
                ex.printStackTrace(pw);
            }
        } catch (Exception ignored) {
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
