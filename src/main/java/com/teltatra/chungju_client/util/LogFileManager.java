package com.teltatra.chungju_client.util;

import com.teltatra.chungju_client.JavaTaxiApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The trace log files: one file a day, "trace_yyyyMMdd.log", in the log folder
 * JavaTaxiApplication.mLogFilePwd (set by CommonBaseActivity to the app's external files folder).
 * Nothing is written until that folder exists.
 */
public class LogFileManager {

    private static final String PREFIX = "trace_";

    static synchronized void write(String line) {
        File dir = new File(JavaTaxiApplication.mLogFilePwd);
        if (!dir.isAbsolute() || !dir.isDirectory()) {
            return;
        }
        Date now = new Date();
        File file = new File(dir, PREFIX + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".log");
        try {
            Writer out = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            try {
                out.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + line + "\n");
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // the trace is best effort: a full or missing disk must not stop the app
        }
    }

    /**
     * The trace files in the log folder, or none.
     */
    public File[] Getfilelist() {
        File[] files = new File(JavaTaxiApplication.mLogFilePwd).listFiles();
        return files == null ? new File[0] : files;
    }
}
