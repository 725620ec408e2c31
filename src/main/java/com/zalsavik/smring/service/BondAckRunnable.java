/*
 * Asks the ring for its bond status and, when a token is stored, marks the ring bonded, sends that
 * token back as bytes from Util.hexString2ByteArrays, and posts message 3 to retryHandler. An
 * OtaException at any step is printed and ends the run.
 */
package com.zalsavik.smring.service;

import android.util.Log;

import com.zalsavik.smartdeviceapi.exception.OtaException;
import com.selsaria.common.utils.Util;

/**
 * Delayed second step of bonding, queued by bondDevice.
 */
class BondAckRunnable implements Runnable {
	BondAckRunnable(SmartRingServiceImpl impl) {
		this.impl = impl;
	}

	@Override
	public void run() {

		try {
			Log.d("SmartRingService", "AckBond to Device...");
			impl.service.firmwareInfoModule.requestBondStatus();
			if (impl.service.smartRing.getToken() != null) {
				impl.service.smartRing.setBonded(true);
				impl.service.firmwareInfoModule.sendToken(Util.hexString2ByteArrays(impl.service.smartRing.getToken()));
				impl.service.retryHandler.sendEmptyMessage(3);
			}
		} catch (OtaException e) {
			e.printStackTrace();
		}
	}

	final SmartRingServiceImpl impl;
}
