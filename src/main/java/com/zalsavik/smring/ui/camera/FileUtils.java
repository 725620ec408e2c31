/*
 * Lists a directory's files whose names end with the given extension and, when the third argument
 * is non-empty, also contain it, sorted newest first through ModifiedTimeComparator. The String
 * overload applies only the extension filter.
 */
package com.zalsavik.smring.ui.camera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FileUtils {
    public static List<java.io.File> listMatchingFiles(java.io.File directory, String extension, String prefix) {
        java.io.File[] files;
        // Returns null rather than an empty list when the directory is null, missing, not a
        // directory, or cannot be listed.
        if (directory == null || !directory.exists() || !directory.isDirectory() || (files = directory.listFiles(new NameFilter(prefix, extension))) == null) {
            return null;
        }
        List<java.io.File> result = new ArrayList<>(Arrays.asList(files));
        sortByModified(result, false);
        return result;
    }

    public static List<java.io.File> listMatchingFiles(String path, String extension) {
        return listMatchingFiles(new java.io.File(path), extension, null);
    }

    public static void sortByModified(List<java.io.File> list, boolean ascending) {
        Collections.sort(list, new ModifiedTimeComparator(ascending));
    }
}
