/*
 * Finds and names the crash SDK's files by pattern. listCrashFiles scans one level of directories
 * below the base, and listBlockFiles filters that list by the "block" extension. The path helpers
 * derive companion paths from a crash file's parent and base name. The remaining methods are small
 * delete, read, copy and size helpers.
 */
package com.wellevia.android.library.crashsdk.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;

/**
 * Files of the crash SDK. Under the SDK base directory each handler has its crash directory;
 * a crash file there is named "<number>.<suffix>" (the number is the crash time, yyyyMMdd
 * first) and its companions share that base name: "<base>.crash" (crash log) and "<base>.block"
 * (block record) beside it, "environment/<base>.env" below it, and "guid/<base>.guid" in the
 * base directory. Block files are the crash files with the "block" suffix.
 */
public final class FileUtils {
    /**
     * These extensions share a crash's numeric base name but mark companions, so such files are
     * never crash files.
     */
    private static final List<String> COMPANION_EXTENSIONS = Arrays.asList("crash", "guid");

    private FileUtils() {
    }

    public static boolean isCrashFile(File file) {
        // 123.dmp passes, 123.crash fails and 12a.dmp fails the digit match. The 18-digit limit
        // keeps the number within the range of a long.
        return file.isFile() && getBaseName(file).matches("\\d{1,18}")
                && !COMPANION_EXTENSIONS.contains(extension(file));
    }

    /** Crash files of every crash directory under the base directory. */
    public static List<File> listCrashFiles(File baseDir) {
        List<File> crashFiles = new ArrayList<>();
        // Only direct subdirectories and their direct files are scanned. Files in the base
        // directory itself and in deeper folders such as environment are never listed.
        File[] dirs = baseDir.listFiles(File::isDirectory);
        // listFiles returns null for a missing or unreadable directory, and the result is then an
        // empty list.
        if (dirs != null) {
            for (File dir : dirs) {
                File[] files = dir.listFiles(FileUtils::isCrashFile);
                if (files != null) {
                    crashFiles.addAll(Arrays.asList(files));
                }
            }
        }
        return crashFiles;
    }

    public static int getCrashFileCount(File baseDir) {
        return listCrashFiles(baseDir).size();
    }

    public static List<File> listBlockFiles(File baseDir) {
        List<File> blockFiles = new ArrayList<>();
        for (File file : listCrashFiles(baseDir)) {
            if ("block".equals(extension(file))) {
                blockFiles.add(file);
            }
        }
        return blockFiles;
    }

    /** Total size in bytes of all files below the directory. */
    public static long getDirSize(File dir) {
        // Recurses into every subdirectory; a missing directory counts as 0 bytes.
        File[] files = dir.listFiles();
        long size = 0;
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? getDirSize(file) : file.length();
            }
        }
        return size;
    }

    public static String getBaseName(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Cuts at the last dot: a.b.dmp gives a.b, and a name without a dot is returned whole.
        return dot < 0 ? name : name.substring(0, dot);
    }

    /** The extension with its dot, e.g. ".dmp"; empty when there is none. */
    public static String getFileExtension(File file) {
        String extension = extension(file);
        return extension.isEmpty() ? "" : "." + extension;
    }

    private static String extension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Returns the text after the last dot, without the dot; a trailing dot gives an empty
        // extension.
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static String getCrashFilePath(File file) {
        // Keeps the crash file's directory and base name: dir/123.dmp gives dir/123.crash.
        return file.getParent() + File.separator + getBaseName(file) + ".crash";
    }

    public static String getBlockFilePath(File file) {
        return file.getParent() + File.separator + getBaseName(file) + ".block";
    }

    public static String getEnvFilePath(File file) {
        // dir/123.dmp gives dir/environment/123.env.
        return file.getParent() + File.separator + "environment" + File.separator
                + getBaseName(file) + ".env";
    }

    /** @return true when the file is gone afterwards (also when it never existed). */
    public static boolean deleteFile(File file) {
        return !file.exists() || file.delete();
    }

    public static boolean deletePath(String path) {
        return deleteFile(new File(path));
    }

    /** The whole file as UTF-8 text, or null when it cannot be read. */
    public static String readFile(File file) {
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            return source.readUtf8();
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean copyFile(File src, File dst, boolean overwrite) throws IOException {
        // An existing destination without overwrite returns false and is left untouched.
        if (dst.exists() && !overwrite) {
            return false;
        }
        File parent = dst.getParentFile();
        // Missing parent directories are created first; if that fails, false is returned instead
        // of an exception.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        // Failures after the streams open throw IOException, and whatever was already written
        // stays in the destination.
        try (Source source = Okio.source(src); BufferedSink sink = Okio.buffer(Okio.sink(dst))) {
            sink.writeAll(source);
        }
        return true;
    }
}
