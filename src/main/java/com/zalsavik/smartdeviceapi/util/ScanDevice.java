package com.zalsavik.smartdeviceapi.util;

/**
 * One ring seen in an LE scan: its address (the id ItemSorter merges on), name and signal.
 */
public class ScanDevice {

	String id;

	String name;

	int signal;

	/**
	 * How many advertisements stand behind this result.
	 */
	int count;

	public ScanDevice(String address, String name, int rssi, int count) {
		this.id = address;
		this.name = name;
		this.signal = rssi;
		this.count = count;
	}

	public String getId() {
		return id;
	}

	public String getAddress() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getSignal() {
		return signal;
	}

	public int getRssi() {
		return signal;
	}

	/**
	 * The signal in steps of 10 dBm, so rings of about the same strength keep their order.
	 */
	public int getSignalLevel() {
		return (int) Math.floor(signal / 10.0);
	}
}
