/*
 * Accepts a file name when it ends with suffix and, if containsText is neither null nor empty,
 * also contains that text anywhere in the name. suffix must not be null, because String.endsWith
 * rejects null.
 */
package com.zalsavik.smring.ui.camera;

import java.io.File;
import java.io.FilenameFilter;

class NameFilter implements FilenameFilter {
    private final String containsText;
    private final String suffix;

    NameFilter(String containsText, String suffix) {
        this.containsText = containsText;
        this.suffix = suffix;
    }

    public boolean accept(File file, String name) {
        if (this.containsText == null || this.containsText.equals("")) {
            return name.endsWith(this.suffix);
        }
        return name.contains(this.containsText) && name.endsWith(this.suffix);
    }
}
