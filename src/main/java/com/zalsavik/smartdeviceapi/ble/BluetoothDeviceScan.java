package com.zalsavik.smartdeviceapi.ble;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * 蓝牙低功耗设备扫描类
 * 实现了比较器Comparator接口，
 * 根据接口的compare(Object o1, Object o2)函数重写了其排序规则
 * 其中比较的每个元素为BluetoothDeviceScan类中定义的内部类DeviceResult
 * 封装了扫描到的每个设备的物理地址、设备名称以及信号强度RSSI
 * @see BluetoothDeviceScan.DeviceResult
 */
public class BluetoothDeviceScan implements Comparator<Object>{
	
	private static final String Tag = BluetoothDeviceScan.class.getName();
	
	/**
	 * 比较器的compare(Object o1, Object o2)方法，将默认按RSSI由大到小排列
     * @param o1     比较对象1
     * @param o2     比较对象2
     * @return       比较器规则
     * @see Comparator
	 */
	@Override
	public int compare(Object o1, Object o2) {
		// Both arguments must be DeviceResult, or the cast throws ClassCastException.
		DeviceResult dev1 = (DeviceResult)o1;
		DeviceResult dev2 = (DeviceResult)o2;
		
		// Same address: stronger RSSI sorts first, and equal RSSI returns 0, so a TreeSet keeps
		// only one of the two.
		if (dev1.getAddress().equals(dev2.getAddress())){
			if (dev1.rssi<dev2.rssi)
				return 1;
			else if (dev1.rssi==dev2.rssi)
				return 0;
			else 
				return -1;
		}
		else {
			// Different addresses never compare equal; an RSSI tie returns 1, so a TreeSet keeps
			// every address. For example, -40 sorts before -70.
			if (dev1.rssi>dev2.rssi)
				return -1;
			else 
				return 1;
		} 
	}
	
	
	/**
	 * 合并扫描结果，同一地址只保留信号最强的一条
	 * @param scanRes 扫描到的设备结果集合
	 * @return List<DeviceResult> 将Scan到的设备添加到 
	 * List<DeviceResult>集合，并按规则排序，返回扫描结果
	 */
	public static List<DeviceResult> orderResult(TreeSet<DeviceResult> scanRes) {
		
		// Keeps the order of scanRes and the position where each address first appears. Empty
		// input gives an empty list. Each item is looked up linearly, so the cost is O(n²) in the
		// number of results.
		List<DeviceResult> results = new ArrayList<DeviceResult>();
		
		Iterator<DeviceResult> it = scanRes.iterator();
		if (it==null || !it.hasNext()) 
			return results;
		results.add(it.next());
		
		while (it.hasNext()) {
			DeviceResult dev= it.next();
			boolean isExists = false;
			
			for (int i=0; i<results.size(); i++) {
				if (dev.address.equals(results.get(i).getAddress())) {
					isExists=true;
					// A stronger reading replaces the entry in place; an equal RSSI keeps the
					// earlier entry.
					if (dev.rssi>results.get(i).getRssi()) {
						results.set(i, dev);
					}
					break;
				}
			}
			if (!isExists) {
				results.add(dev);
			}
		}
		
		return results;
	}
	
	
	/**
	 * 设备扫描结果类，用来封装扫描到的每个设备的信息
	 * @see BluetoothDeviceScan
	 */
	public static class DeviceResult {
		private String deviceName;
		String address;
		int rssi;

        /**
         * 结果构造函数
         * @param address 设备物理地址
         * @param name 设备名
         * @param rssi   设备信号强度
         * @see #rssi
         */
		public DeviceResult(String address, String name, int rssi) {
			this.address = address;
			this.deviceName = name;
			this.rssi = rssi;
		}

        /**
         * 获得扫描到设备的物理地址
         * @return 返回address
         * @see #address
         */
		public String getAddress() {
			return address;
		}

        /**
         * 获得扫描到设备的名称
         * @return 返回设备名
         * @see #deviceName
         */
		public String getDeviceName() {
			return deviceName;
		}

        /**
         * 获得扫描到设备的信号强度RSSI
         * @return 返回RSSI
         * @see #rssi
         */
		public int getRssi() {
			return rssi;
		}
	}
	
	
	
}
