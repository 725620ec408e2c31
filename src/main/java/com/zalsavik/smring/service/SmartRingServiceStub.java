/*
 * Base of the ring service's binder. A subclass implements ISmartRingRemote, and onTransact
 * unpacks each incoming call, runs the matching method and writes its result. asInterface gives
 * callers either the local object itself or a SmartRingServiceProxy around a remote binder. The
 * CODE_ values and argument order are shared with the proxy and must change with it.
 */
package com.zalsavik.smring.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SmartRingServiceStub extends Binder implements ISmartRingRemote {

	public SmartRingServiceStub() {
		// Registers this object under DESCRIPTOR, so queryLocalInterface finds it within the same
		// process.
		this.attachInterface(this, DESCRIPTOR);
	}

	public static ISmartRingRemote asInterface(IBinder obj) {
		// A null binder gives null.
		if (obj == null) {
			return null;
		}
		// Non-null only for a local object registered under DESCRIPTOR; calls then go to it
		// directly, with no parceling.
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (iin != null && (iin instanceof ISmartRingRemote)) {
			return (ISmartRingRemote) iin;
		}
		return new SmartRingServiceProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		// Answers the framework's interface query with the descriptor, without checking a token.
		case INTERFACE_TRANSACTION: {
			reply.writeString(DESCRIPTOR);
			return true;
		}

		case CODE_isConnected: {
			// Throws SecurityException when the caller wrote a different interface token.
			data.enforceInterface(DESCRIPTOR);
			boolean _result = this.isConnected();
			// The no-exception marker must come before the result, since the proxy calls
			// readException first.
			reply.writeNoException();
			reply.writeInt(((_result) ? (1) : (0)));
			return true;
		}

		case CODE_isCertified: {
			data.enforceInterface(DESCRIPTOR);
			boolean _result = this.isCertified();
			reply.writeNoException();
			reply.writeInt(((_result) ? (1) : (0)));
			return true;
		}

		case CODE_connectDevice: {
			data.enforceInterface(DESCRIPTOR);
			String _arg0;
			// Read in the order the proxy wrote them: the address, then the force flag as an int.
			_arg0 = data.readString();
			boolean _arg1;
			_arg1 = (0 != data.readInt());
			boolean _result = this.connectDevice(_arg0, _arg1);
			reply.writeNoException();
			reply.writeInt(((_result) ? (1) : (0)));
			return true;
		}

		case CODE_disconnectDevice: {
			data.enforceInterface(DESCRIPTOR);
			boolean _result = this.disconnectDevice();
			reply.writeNoException();
			reply.writeInt(((_result) ? (1) : (0)));
			return true;
		}

		case CODE_bondDevice: {
			data.enforceInterface(DESCRIPTOR);
			byte[] _arg0;
			// Reads the length-prefixed array; a length of -1 gives null.
			_arg0 = data.createByteArray();
			boolean _arg1;
			_arg1 = (0 != data.readInt());
			boolean _result = this.bondDevice(_arg0, _arg1);
			reply.writeNoException();
			reply.writeInt(((_result) ? (1) : (0)));
			return true;
		}

		case CODE_unbondDevice: {
			data.enforceInterface(DESCRIPTOR);
			boolean _result = this.unbondDevice();
			reply.writeNoException();
			reply.writeInt(((_result) ? (1) : (0)));
			return true;
		}

		case CODE_getBondedDevice: {
			data.enforceInterface(DESCRIPTOR);
			String _result = this.getBondedDevice();
			reply.writeNoException();
			reply.writeString(_result);
			return true;
		}

		case CODE_loadDeviceInformation: {
			data.enforceInterface(DESCRIPTOR);
			boolean _result = this.loadDeviceInformation();
			reply.writeNoException();
			reply.writeInt(((_result) ? (1) : (0)));
			return true;
		}

		case CODE_checkFirmwareUpdate: {
			data.enforceInterface(DESCRIPTOR);
			String _arg0;
			_arg0 = data.readString();
			String _arg1;
			_arg1 = data.readString();
			String _result = this.checkFirmwareUpdate(_arg0, _arg1);
			reply.writeNoException();
			reply.writeString(_result);
			return true;
		}

		case CODE_checkAppUpdate: {
			data.enforceInterface(DESCRIPTOR);
			String _result = this.checkAppUpdate();
			reply.writeNoException();
			reply.writeString(_result);
			return true;
		}

		}
		// Other codes go to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}

	/**
	 * Token that the proxy writes and enforceInterface checks; it must be the same on both sides.
	 */
	static final String	DESCRIPTOR			= "com.zalsavik.smring.service.ISmartRingService";
	/**
	 * One code per method, starting at 1, which is Binder's first call code; the proxy sends the
	 * same values.
	 */
	public static final int		CODE_isConnected		= 1;
	public static final int		CODE_isCertified		= 2;
	public static final int		CODE_connectDevice		= 3;
	public static final int		CODE_disconnectDevice	= 4;
	public static final int		CODE_bondDevice			= 5;
	public static final int		CODE_unbondDevice		= 6;
	public static final int		CODE_getBondedDevice	= 7;
	public static final int		CODE_loadDeviceInformation	= 8;
	public static final int		CODE_checkFirmwareUpdate	= 9;
	public static final int		CODE_checkAppUpdate		= 10;
}
