package com.zalsavik.smring.ui.activity;

import java.io.File;
import java.util.Comparator;

class FileModifiedComparator implements Comparator {
	final CameraActivity activity;
	FileModifiedComparator(CameraActivity activity){
		this.activity=activity;
	}
    /**
     * Orders newest first: 1 when f1 is older, so f1 sorts after f2, and 0 for the same time.
     */
    public int compareByModified(File f1, File f2) {
        return Long.compare(f2.lastModified(), f1.lastModified());
    }

    
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByModified((File) lhs, (File) rhs);
	}
}
