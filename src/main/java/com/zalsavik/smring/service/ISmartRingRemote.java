package com.zalsavik.smring.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the ring service (the AIDL-style interface that SmartRingServiceStub and
 * SmartRingServiceProxy implement; descriptor and codes are in SmartRingServiceStub). SmartRingManager
 * calls these under its own names: startScan is isCertified, setFlag connectDevice, stopScan
 * disconnectDevice, writeData bondDevice, isPaired unbondDevice, getDeviceAddress getBondedDevice,
 * isSupported loadDeviceInformation, queryValue checkFirmwareUpdate, getFirmwareVersion the app update
 * check.
 */
public interface ISmartRingRemote extends IInterface {
	boolean isConnected() throws RemoteException;

	boolean startScan() throws RemoteException;

	boolean setFlag(String address, boolean value) throws RemoteException;

	boolean stopScan() throws RemoteException;

	boolean writeData(byte[] data, boolean value) throws RemoteException;

	boolean isPaired() throws RemoteException;

	String getDeviceAddress() throws RemoteException;

	boolean isSupported() throws RemoteException;

	String queryValue(String key, String defaultValue) throws RemoteException;

	String getFirmwareVersion() throws RemoteException;
}
