/*
 * Orders files by last-modified time, newest first unless ascending is set, and equal times
 * compare as 0. compare casts both objects to File, so only lists of File can be sorted with it.
 */
package com.zalsavik.smring.ui.camera;

import java.util.Comparator;

class ModifiedTimeComparator implements Comparator {
    private final boolean ascending;

    ModifiedTimeComparator(boolean ascending) {
        this.ascending = ascending;
    }

    public int compareModified(java.io.File file, java.io.File file2) {
        if (file.lastModified() > file2.lastModified()) {
            return this.ascending ? 1 : -1;
        }
        if (file.lastModified() == file2.lastModified()) {
            return 0;
        }
        return this.ascending ? -1 : 1;
    }

    public int compare(Object o, Object o1) {
        return compareModified((java.io.File) o, (java.io.File) o1);
    }
}
