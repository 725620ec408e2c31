package com.zalsavik.smring.ui.activity;

import java.io.File;
import java.util.Comparator;

class FileModifiedComparator implements Comparator {
	final CameraActivity activity;
	FileModifiedComparator(CameraActivity activity){
		this.activity=activity;
	}
    /**
     * Orders newest first. Returns 1 when f1 is older, so f1 sorts after f2.
     */
    public int compareByModified(File f1, File f2) {
        return f1.lastModified() < f2.lastModified() ? 1 : -1;
    }

    
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByModified((File) lhs, (File) rhs);
	}
}
