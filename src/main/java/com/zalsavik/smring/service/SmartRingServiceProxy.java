package com.zalsavik.smring.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the ring service binder. Every call writes the token and its arguments in the
 * order the stub reads them.
 */
class SmartRingServiceProxy implements ISmartRingRemote {
	private IBinder	mRemote;

	SmartRingServiceProxy(IBinder remote) {
		mRemote = remote;
	}

	@Override
	public IBinder asBinder() {
		return mRemote;
	}

	@Override
	public String queryValue(String key, String defaultValue) throws RemoteException {
		// Each parcel taken here is recycled in the finally block, even when transact or
		// readException throws.
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		String _result;
		try {
			_data.writeInterfaceToken(SmartRingServiceStub.DESCRIPTOR);
			_data.writeString(key);
			_data.writeString(defaultValue);
			// Flags 0 make a blocking call that waits for the reply.
			mRemote.transact(SmartRingServiceStub.CODE_queryValue, _data, _reply,
					0);
			// Rethrows an exception written by the remote side before any result is read.
			_reply.readException();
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
			_result = (0 != _reply.readInt());
		}
		finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public boolean setFlag(String address, boolean value)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		boolean _result;
		try {
			_data.writeInterfaceToken(SmartRingServiceStub.DESCRIPTOR);
			_data.writeString(address);
			// The boolean is sent as 1 or 0, matching the stub's 0 != readInt().
			_data.writeInt(((value) ? (1) : (0)));
			mRemote.transact(SmartRingServiceStub.CODE_setFlag, _data, _reply,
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
	public boolean writeData(byte[] data, boolean byteOperator)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		boolean _result;
		try {
			_data.writeInterfaceToken(SmartRingServiceStub.DESCRIPTOR);
			// The array is written with its length, so the stub's createByteArray can rebuild it.
			_data.writeByteArray(data);
			_data.writeInt(((byteOperator) ? (1) : (0)));
			mRemote.transact(SmartRingServiceStub.CODE_writeData, _data, _reply,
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
	public boolean startScan() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		boolean _result = false;
		try {
			_data.writeInterfaceToken(SmartRingServiceStub.DESCRIPTOR);
			mRemote.transact(SmartRingServiceStub.CODE_startScan, _data, _reply,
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
	public boolean stopScan() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		boolean _result = false;
		try {
			_data.writeInterfaceToken(SmartRingServiceStub.DESCRIPTOR);
			mRemote.transact(SmartRingServiceStub.CODE_stopScan, _data, _reply,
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
	public boolean isPaired() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		boolean _result = false;
		try {
			_data.writeInterfaceToken(SmartRingServiceStub.DESCRIPTOR);
			mRemote.transact(SmartRingServiceStub.CODE_isPaired, _data,
					_reply, 0);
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
	public String getDeviceAddress() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		String _result = null;
		try {
			_data.writeInterfaceToken(SmartRingServiceStub.DESCRIPTOR);
			mRemote.transact(SmartRingServiceStub.CODE_getDeviceAddress, _data,
					_reply, 0);
			_reply.readException();
			_result = _reply.readString();
		}
		finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public boolean isSupported() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		boolean _result = false;
		try {
			_data.writeInterfaceToken(SmartRingServiceStub.DESCRIPTOR);
			mRemote.transact(SmartRingServiceStub.CODE_isSupported, _data,
					_reply, 0);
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
	public String getFirmwareVersion() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		String _result = null;
		try {
			_data.writeInterfaceToken(SmartRingServiceStub.DESCRIPTOR);
			mRemote.transact(SmartRingServiceStub.CODE_getFirmwareVersion, _data,
					_reply, 0);
			_reply.readException();
			_result = _reply.readString();
		}
		finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}
}
