/*
 * Working replacement for the screen-record library's file-size helper
 * (com.pd.ScreenRecording.util.file), which no registry here serves: the size of a file, or the
 * total of a folder, as text such as "1.5MB".
 */
package com.pd.ScreenRecording.util.file;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FileSizeUtil {

    public static String getAutoFileOrFilesSize(String filePath) {
        double size = sizeOf(new File(filePath));
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US)).format(size) + units[unit];
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
