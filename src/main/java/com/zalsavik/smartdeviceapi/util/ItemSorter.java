/*
 * Reduces scanned devices to one entry per id, keeping the strongest signal, then reorders the
 * list by signal level. compare ranks devices by signal.
 */
package com.zalsavik.smartdeviceapi.util;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class ItemSorter implements Comparator {
	/**
	 * Walks the set in its iteration order; a later device with the same id replaces the kept one
	 * when its signal is equal or higher. One left-to-right pass then swaps neighbours whose
	 * signal level is lower than the next one's. A null set returns null, an empty one an empty
	 * list.
	 */
	@SuppressLint("UseSparseArrays")
	static public List<ScanDevice> sortAndDedupe(TreeSet<ScanDevice> treeset) {
		if (treeset == null) {
			return null;
		}
		List<ScanDevice> list = new ArrayList<ScanDevice>();
		Iterator<ScanDevice> iter = treeset.iterator();
		ScanDevice device;
		if (iter != null && iter.hasNext()) {
			list.add(iter.next());

			while (iter.hasNext()) {
				device = iter.next();
				// 去重
				boolean found = false;
				for (int i = 0; i < list.size(); i++) {
					if (device.id.equals(list.get(i).getId())) { // 相同的 ID
						found = true;
						if (device.signal >= list.get(i).getSignal()) {
							list.set(i, device);
							break;
						}
					}
				}
				if (found == false) {
					list.add(device);
				}
			}
		}
		//排序
		for(int j = 0; j < list.size() - 1; j++){
			if(list.get(j).getSignalLevel() < list.get(j + 1).getSignalLevel()){
				ScanDevice tmp = list.get(j + 1);
				list.set(j + 1, list.get(j));
				list.set(j, tmp);
			}
		}
		return list;
	}

	@Override
	public int compare(Object o1, Object o2) {
		// Different ids never compare equal: o1 gets -1 only with the stronger signal, otherwise
		// 1. Same ids put the stronger first and return 0 on equal signals, so a TreeSet using
		// this comparator keeps only one of them.
		int ret = 1;
		if (((ScanDevice) o1).getId()
				.equals(((ScanDevice) o2).getId())) {
			if (((ScanDevice) o1).signal < ((ScanDevice) o2).signal) {
				ret = 1;
			} else if (((ScanDevice) o1).signal == ((ScanDevice) o2).signal) {
				ret = 0;
			} else {
				ret = -1;
			}
		} else {
			if (((ScanDevice) o1).signal > ((ScanDevice) o2).signal) {
				ret = -1;
			}
		}
		return ret;
	}
}
