package com.zalsavik.smring.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the ring service (the AIDL-style interface that SmartRingServiceStub and
 * SmartRingServiceProxy implement; descriptor and codes are in SmartRingServiceStub). SmartRingManager
 * calls these under the same names.
 */
public interface ISmartRingRemote extends IInterface {
	boolean isConnected() throws RemoteException;

	boolean isCertified() throws RemoteException;

	boolean connectDevice(String address, boolean forceLogin) throws RemoteException;

	boolean disconnectDevice() throws RemoteException;

	boolean bondDevice(byte[] data, boolean forceBond) throws RemoteException;

	boolean unbondDevice() throws RemoteException;

	String getBondedDevice() throws RemoteException;

	boolean loadDeviceInformation() throws RemoteException;

	String checkFirmwareUpdate(String hwVersion, String swVersion) throws RemoteException;

	String checkAppUpdate() throws RemoteException;
}
