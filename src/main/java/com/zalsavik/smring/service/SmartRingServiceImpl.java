/*
 * Serves the ring service's binder calls, which SmartRingServiceStub.onTransact dispatches here,
 * by acting on the state held in SmartRingService. The update checks run as AsyncTasks and block
 * in get() until they finish, while loadDeviceInformation starts its task and returns at once.
 * Device exceptions are printed and become false or null results.
 */
package com.zalsavik.smring.service;

import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.zalsavik.smartdeviceapi.exception.OtaException;
import com.zalsavik.smartdeviceapi.exception.SmartDeviceException;
import com.selsaria.common.utils.Util;

class SmartRingServiceImpl extends SmartRingServiceStub {
	
	SmartRingServiceImpl(SmartRingService service) {
		super();
		this.service = service;
	}

	@Override
	public String checkFirmwareUpdate(String hwVersion, String swVersion) {
		try {
			// get() blocks the calling thread until the task ends; any failure, interruption
			// included, lands in the catch and yields null.
			return (String) new FirmwareUpdateCheckTask(service).execute(new String[]{hwVersion, swVersion}).get();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean isConnected() {
		// True only when connected is set and the manager reports STATE_CONNECTED. isCertified uses the same
		// check with certified.
		return (service.connected && service.smartDeviceManager != null && service.smartDeviceManager.getConnectState() == BluetoothProfile.STATE_CONNECTED);
	}

	@Override
	public boolean connectDevice(String address, boolean forceLogin) {
		boolean success = false;
		try {
			// The address is stored before connecting, so it stays even when the connect fails or
			// there is no manager.
			service.smartRing.setAddress(address);
			if (null != service.smartDeviceManager && service.smartDeviceManager.connect(address, forceLogin) == true) {
				success = true;
			}
		} catch (SmartDeviceException e) {
			e.printStackTrace();
		}
		return success;
	}

	@Override
	public boolean bondDevice(byte[] data, boolean forceBond) {

		boolean success = false;
		Log.w("SmartRingService", "Do Bond Device: " + service.smartRing.getAddress());

		// data must not be null, since its length is read. User id and token get the same string,
		// and BondAckRunnable later reads the token back.
		service.smartRing.setUserId(Util.byteArray2String(data, 0, data.length, ""));
		service.smartRing.setToken(Util.byteArray2String(data, 0, data.length, ""));

		// With forceBond, success means sendData accepted the bytes. Otherwise it also needs
		// BondAckRunnable queued on retryHandler to run one second later.
		if (forceBond) {
			try {
				if (service.firmwareInfoModule != null
						&& service.firmwareInfoModule.sendData(data)) {
					success = true;
				}
			} catch (OtaException e) {
				e.printStackTrace();
			}
		} else {
			try {
				if (service.firmwareInfoModule != null
						&& service.firmwareInfoModule.sendData(data)) {
					// postDelayed returns false when the handler's looper is quitting, and success
					// then stays false.
					success = service.retryHandler.postDelayed(new BondAckRunnable(this), 1000L);
				}
			} catch (OtaException e) {
				e.printStackTrace();
			}
		}

		return success;
	}

	@Override
	public boolean isCertified() {

		return (service.certified && service.smartDeviceManager != null && service.smartDeviceManager.getConnectState() == BluetoothProfile.STATE_CONNECTED);
	}

	@Override
	public boolean disconnectDevice() {
		boolean success = false;
		try {
			// Done through smartDeviceManager.reconnect(); true only when that call returns true.
			if (service.smartDeviceManager != null
					&& service.smartDeviceManager.reconnect()) {
				success = true;
			}
		} catch (SmartDeviceException e) {
			e.printStackTrace();
		}
		return success;
	}

	@Override
	public boolean unbondDevice() {
		// Always returns true; the ring state is reset whatever disconnectDevice returns.
		disconnectDevice();
		service.smartRing.reset();
		return true;
	}

	@Override
	public String getBondedDevice() {
		String address = null;
		// Null unless the ring is marked bonded, which BondAckRunnable does.
		if (service.smartRing.isBonded()) {
			address = service.smartRing.getAddress();
		}
		return address;
	}

	@Override
	public boolean loadDeviceInformation() {
		 // Returns before the reads happen; the task logs its own result.
		 new LoadDeviceInfoTask(service).execute(new Integer[0]); 
		return true;
	}

	@Override
	public String checkAppUpdate() {
		try {
			// Like checkFirmwareUpdate, it blocks on get() and returns null on any exception.
			return new AppUpdateCheckTask(service).execute(new String[0]).get();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	final SmartRingService service;
}
