/*
 * Client side of the ring service's binder interface, which SmartRingServiceStub.asInterface
 * returns when the binder is not local. Each method writes the interface token and its arguments
 * into a pooled Parcel, makes a blocking transact with the matching CODE_ constant, rethrows any
 * exception the service wrote, and then reads the result. Booleans travel as ints, where nonzero
 * means true. Both parcels are recycled in finally, even when transact or readException throws.
 * The argument order must match what onTransact reads.
 */
package com.zalsavik.smring.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class SmartRingServiceProxy implements ISmartRingRemote {
	/**
	 * The remote binder that every call goes through; asBinder returns it.
	 */
	private IBinder	mRemote;

	SmartRingServiceProxy(IBinder remote) {
		mRemote = remote;
	}

	@Override
	public IBinder asBinder() {
		return mRemote;
	}

	@Override
	public String checkFirmwareUpdate(String hwVersion, String swVersion) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		String _result;
		try {
			// The token lets enforceInterface on the service side refuse a call written for
			// another interface.
			_data.writeInterfaceToken(SmartRingServiceStub.DESCRIPTOR);
			// Hardware version first, then software version, the order onTransact reads them in.
			_data.writeString(hwVersion);
			_data.writeString(swVersion);
			// Flags 0 make a two-way call, which waits for the reply.
			mRemote.transact(SmartRingServiceStub.CODE_checkFirmwareUpdate, _data, _reply,
					0);
			// Rethrows an exception the service wrote before any result is read.
			_reply.readException();
			// May be null, since the service returns null when the check fails.
			_result = _reply.readString();
		}
		finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public boolean isConnected() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		boolean _result;
		try {
			_data.writeInterfaceToken(SmartRingServiceStub.DESCRIPTOR);
			mRemote.transact(SmartRingServiceStub.CODE_isConnected, _data, _reply,
					0);
			_reply.readException();
			// The service writes 1 for true and 0 for false.
			_result = (0 != _reply.readInt());
		}
		finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public boolean connectDevice(String address, boolean forceLogin)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		boolean _result;
		try {
			_data.writeInterfaceToken(SmartRingServiceStub.DESCRIPTOR);
			_data.writeString(address);
			// Sent as 1 or 0, because onTransact reads an int and compares it with 0.
			_data.writeInt(((forceLogin) ? (1) : (0)));
			mRemote.transact(SmartRingServiceStub.CODE_connectDevice, _data, _reply,
					0);
			_reply.readException();
			_result = (0 != _reply.readInt());
		}
		finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public boolean bondDevice(byte[] data, boolean forceBond)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		boolean _result;
		try {
			_data.writeInterfaceToken(SmartRingServiceStub.DESCRIPTOR);
			// writeByteArray writes the length too, or -1 for null, and createByteArray on the
			// service side reads it back.
			_data.writeByteArray(data);
			_data.writeInt(((forceBond) ? (1) : (0)));
			mRemote.transact(SmartRingServiceStub.CODE_bondDevice, _data, _reply,
					0);
			_reply.readException();
			_result = (0 != _reply.readInt());
		}
		finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public boolean isCertified() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		boolean _result = false;
		try {
			_data.writeInterfaceToken(SmartRingServiceStub.DESCRIPTOR);
			mRemote.transact(SmartRingServiceStub.CODE_isCertified, _data, _reply,
					0);
			_reply.readException();
			_result = (0 != _reply.readInt());
		}
		finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public boolean disconnectDevice() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		boolean _result = false;
		try {
			_data.writeInterfaceToken(SmartRingServiceStub.DESCRIPTOR);
			mRemote.transact(SmartRingServiceStub.CODE_disconnectDevice, _data, _reply,
					0);
			_reply.readException();
			_result = (0 != _reply.readInt());
		}
		finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public boolean unbondDevice() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		boolean _result = false;
		try {
			_data.writeInterfaceToken(SmartRingServiceStub.DESCRIPTOR);
			mRemote.transact(SmartRingServiceStub.CODE_unbondDevice, _data,
					_reply, 0);
			_reply.readException();
			// The service answers true every time, since unbondDevice returns true.
			_result = (0 != _reply.readInt());
		}
		finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public String getBondedDevice() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		String _result = null;
		try {
			_data.writeInterfaceToken(SmartRingServiceStub.DESCRIPTOR);
			mRemote.transact(SmartRingServiceStub.CODE_getBondedDevice, _data,
					_reply, 0);
			_reply.readException();
			// Null when no ring is marked bonded.
			_result = _reply.readString();
		}
		finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public boolean loadDeviceInformation() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		boolean _result = false;
		try {
			_data.writeInterfaceToken(SmartRingServiceStub.DESCRIPTOR);
			mRemote.transact(SmartRingServiceStub.CODE_loadDeviceInformation, _data,
					_reply, 0);
			_reply.readException();
			// True once the service has started loading, not when the reads are done.
			_result = (0 != _reply.readInt());
		}
		finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public String checkAppUpdate() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		String _result = null;
		try {
			_data.writeInterfaceToken(SmartRingServiceStub.DESCRIPTOR);
			mRemote.transact(SmartRingServiceStub.CODE_checkAppUpdate, _data,
					_reply, 0);
			_reply.readException();
			// Null when the app update check failed.
			_result = _reply.readString();
		}
		finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}
}
