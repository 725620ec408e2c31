/*
 * Builds smart-remind commands for a connected device and decodes the config words it returns.
 * getInstance creates one module holding the application context and a callback map. The first
 * registered callback attaches GattEventReceiver to device broadcasts, and removing the last one
 * detaches it. Outgoing requests are framed by Data.buid and serialized by toBytes in
 * sendDataToDevice. The nested config classes unpack a 32- or 64-bit word into fields with buid
 * and pack them back with convert.
 */
package com.zalsavik.smartdeviceapi.module;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.zalsavik.smartdeviceapi.ble.SmartDeviceManager;
import com.zalsavik.smartdeviceapi.exception.SmartDeviceApiException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * The callback map uses boxed Integer keys, so the lint hint to use a sparse array is suppressed.
 */
@SuppressLint("UseSparseArrays")
public class SmartRemindModule extends ModuleClass implements ModuleManager<SmartRemindCallBack> {
	public static final byte TYPE_TAG_SMARTREMIND = 0;
	public static final byte TYPE_TAG_SEDENTARY = 1;
	public static final byte TYPE_TAG_EMERGENCY = 2;
	public static final byte TYPE_TAG_ANTILOST = 3;
	public static final byte TYPE_TAG_NOTIFICATIONS = 4;
	
	
	
	static final String TAG = SmartRemindModule.class.getSimpleName();
	/**
	 * Reset to the application context on every getInstance call; registering and unregistering
	 * callbacks use it, so getInstance must run first.
	 */
	private static Context SRContext;
	private static SmartRemindModule moduleInstance = null;

	private final BroadcastReceiver mGattEventReceiver = new GattEventReceiver(this);

	/**
	 * Maps random callback ids to callbacks; package-private because GattEventReceiver iterates it
	 * on every broadcast.
	 */
	HashMap<Integer, SmartRemindCallBack> mCallBacks = new HashMap<>();

	public SmartRemindModule(Context context) {
		super(Constants.MOD_ID_SMARTREMIND, context);
	}

	/**
	 * Creates the instance at most once and attaches the manager from openSmartDeviceManager,
	 * whose SmartDeviceApiException propagates; later calls return the same instance.
	 */
	public static synchronized SmartRemindModule getInstance(Context context) throws SmartDeviceApiException {
		SRContext = context.getApplicationContext();
		if (moduleInstance == null) {
			moduleInstance = new SmartRemindModule(SRContext);
			moduleInstance.setManager(SmartDeviceManager.openSmartDeviceManager());
		}

		return moduleInstance;
	}

	/**
	 * Requests a tag's config with no payload, giving a 3-byte frame such as 03 04 00 for tag 4.
	 */
	public boolean getConfigs(byte tag) {
		return sendDataToDevice(Data.buid(Data.COMMAND_ID_CONFIG_GET_REQ, tag, null));
	}

	public boolean getConfigs(byte tag, byte subTag1, byte subTag2) {
		ByteBuffer payload = ByteBuffer.allocate(2);
		payload.put(subTag1);
		payload.put(subTag2);
		payload.flip();
		return sendDataToDevice(Data.buid(Data.COMMAND_ID_CONFIG_GET_REQ, tag, payload));
	}

	/**
	 * The event flag is sent as the command id byte; a tag outside the five known values returns
	 * false without sending.
	 */
	public boolean handlerNotification(byte tag, byte eventFlag) {
		Data data = null;
		switch (tag) {
		case TYPE_TAG_SMARTREMIND:
		case TYPE_TAG_SEDENTARY:		
		case TYPE_TAG_EMERGENCY:
		case TYPE_TAG_ANTILOST:
		case TYPE_TAG_NOTIFICATIONS:
			data = Data.buid(eventFlag, tag, null);
			break;
		default:
			return false;
		}
		return sendDataToDevice(data);
	}

	/**
	 * Tags 0, 1 and 4 append app id and three notification id bytes, making a 7-byte frame; tags 2
	 * and 3 send only the 3-byte header, and other tags return false.
	 */
	public boolean handlerNotification(byte tag, byte eventFlag, byte appID, byte notificationID1,
			byte notificationID2, byte notificationID3) {
		Data data = null;
		ByteBuffer payload = null;
		switch (tag) {
		case TYPE_TAG_SMARTREMIND:
		case TYPE_TAG_SEDENTARY:	
		case TYPE_TAG_NOTIFICATIONS:
			/* App ID, notification UID (3 bytes) */
			payload = ByteBuffer.allocate(4);
			payload.put(appID);
			payload.put(notificationID1);
			payload.put(notificationID2);
			payload.put(notificationID3);
			payload.flip();
			data = Data.buid(eventFlag, tag, payload);
			break;
		case TYPE_TAG_EMERGENCY:
			data = Data.buid(eventFlag, tag, null);
            break;
		case TYPE_TAG_ANTILOST:
			data = Data.buid(eventFlag, tag, null);
			break;
		default:
			return false;
		}
		return sendDataToDevice(data);
	}

	/**
	 * An equal callback already present gets its existing id back, so registering twice leaves one
	 * entry.
	 */
	@Override
	public int registerCallBack(SmartRemindCallBack cb) {
		if (mCallBacks.containsValue(cb)) {			
			Iterator<Map.Entry<Integer, SmartRemindCallBack>> iter = mCallBacks.entrySet().iterator();
			while (iter.hasNext()) {
			    Map.Entry<Integer, SmartRemindCallBack> entry = iter.next();
			    if (entry.getValue().equals(cb)){
			    	return entry.getKey();
			    }
			}	
		}

		// Registering only on the empty-to-one transition keeps the receiver from being registered
		// twice; unregisterCallBack undoes it on one-to-empty.
		if (mCallBacks.isEmpty()) {
			final IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(SmartDeviceManager.ACTION_DEVICE_CONNECTED);
			intentFilter.addAction(SmartDeviceManager.ACTION_DEVICE_DISCONNECTED);
			intentFilter.addAction(SmartDeviceManager.ACTION_DEVICE_SERVICES_NOTFOUND);
			intentFilter.addAction(SmartDeviceManager.ACTION_DEVICE_DATA_AVAILABLE);
			intentFilter.addAction(SmartDeviceManager.ACTION_DEVICE_DATA_RECEIVED);

			// Android 13 added the flag argument; RECEIVER_NOT_EXPORTED keeps other apps'
			// broadcasts from reaching the receiver.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				SRContext.registerReceiver(mGattEventReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				SRContext.registerReceiver(mGattEventReceiver, intentFilter);
			}
		}
		
		// Ids are random ints, negative and zero included; the loop redraws until the id is not
		// already a key, so each callback gets a distinct id.
		Random random = new Random(System.currentTimeMillis());
		
		int cbid;
		do {
			cbid = random.nextInt();
		} while (mCallBacks.containsKey(cbid));
		
		mCallBacks.put(cbid, cb);
		return cbid;
	}

	/**
	 * Sends through moduleInstance rather than this, so getInstance must have created the
	 * singleton first.
	 */
	public boolean sendDataToDevice(Data data) {
		Log.i(TAG, data.toString());
		return moduleInstance.sendData(ByteBuffer.wrap(data.toBytes()));
	}

	public boolean setConfigs(byte tag, long configA, long configB, boolean addOrDel) {		
		// true gives command byte 1 and false gives 0, the values of COMMAND_ID_CONFIG_SET_REQ and
		// COMMAND_ID_CONFIG_SET_NACK.
		byte cmdId = (byte) (addOrDel ? 1 : 0);
		ByteBuffer payload = null;
		switch (tag) {
		case TYPE_TAG_SMARTREMIND:
		case TYPE_TAG_SEDENTARY:		
		case TYPE_TAG_NOTIFICATIONS:
			// Tags 0, 1 and 4 send two 8-byte little-endian values, 16 payload bytes; configA 1 is
			// written as 01 then seven 00 bytes.
			int size = Long.SIZE / Byte.SIZE;
			payload = ByteBuffer.allocate(size * 2);
			payload.order(ByteOrder.LITTLE_ENDIAN);
			payload.putLong(configA);
			payload.putLong(configB);
			break;
		case TYPE_TAG_ANTILOST:
		case TYPE_TAG_EMERGENCY:
            // Tags 2 and 3 send two 4-byte values; the casts keep only the low 32 bits of each
            // long, where the 32-bit config classes put their convert result.
            size = Integer.SIZE / Byte.SIZE;
			payload = ByteBuffer.allocate(size * 2);
			payload.order(ByteOrder.LITTLE_ENDIAN);
			payload.putInt((int) configA);
			payload.putInt((int) configB);
            break;
		default:
			return false;
		}
		payload.flip();
		return sendDataToDevice(Data.buid(cmdId, tag, payload));
	}

	/**
	 * Unknown ids are ignored; a later registerCallBack after the last removal registers the
	 * receiver again.
	 */
	@Override
	public void unregisterCallBack(int cbid) {
		if (mCallBacks.containsKey(cbid)) {
			mCallBacks.remove(cbid);
			
			if (mCallBacks.isEmpty()) {
				SRContext.unregisterReceiver(mGattEventReceiver);
			}
		}
	}

	/**
	 * 32-bit anti-lost config: bit 31 power, bit 30 vibration, bits 27 to 29 colour, bits 22 to 26
	 * distance, bits 0 to 15 remind count.
	 */
	public static class AntilostConfig {

		public static final int MASK_POWER = 0x80000000;

		public static final int MASK_VIB = 0x40000000;

		public static final int MASK_COLOR = 0x38000000;

		public static final int MASK_DISTANCE = 0x07c00000;

		public static final int MASK_REMINDCOUNT = 0x0000ffff;

		public boolean Power;

		public boolean Vib;

		public byte Color;

		public byte Distance;

		public short RemindCount;

		public static AntilostConfig buid(int config) {
			AntilostConfig result = new AntilostConfig();
			result.Power = (config & MASK_POWER) == MASK_POWER;
			result.Vib = (config & MASK_VIB) == MASK_VIB;
			// Masking before the signed shift keeps bit 31 out, so Color stays 0 to 7; config
			// 0xC8000005 gives Power and Vib true, Color 1, Distance 0 and RemindCount 5.
			result.Color = (byte) ((config & MASK_COLOR) >> 27);
			result.Distance = (byte) ((config & MASK_DISTANCE) >> 22);
			result.RemindCount = (short) (config & MASK_REMINDCOUNT);
			return result;
		}

		/**
		 * MASK_POWER sign-extends when ORed into the long, but the final int cast drops the upper
		 * 32 bits; each field is masked to its width so it cannot spill into a neighbour.
		 */
		public int convert() {
			long temp = 0;
			if (Power) {
				temp |= MASK_POWER;
			}
			if (Vib) {
				temp |= MASK_VIB;
			}
			temp |= (Color & 0x0007) << 27;
			temp |= (Distance & 0x001f) << 22;
			temp |= RemindCount & 0x0000ffff;

			return (int) temp;
		}

		@Override
		public String toString() {
			return "AntilostConfig [Power=" + Power + ", Vib=" + Vib + ", Color="
					+ Color + ", Distance=" + Distance + ", RemindCount="
					+ RemindCount + "]";
		}
		
	}

	/**
	 * One frame exchanged with the device: byte 0 command id, byte 1 tag, byte 2 error code, then
	 * an optional little-endian payload.
	 */
	public static class Data {
		public static final byte COMMAND_ID_CONFIG_SET_NACK = 0x00; // Set config
																		// (Not
																		// Ok)
		public static final byte COMMAND_ID_CONFIG_SET_REQ = 0x01; // Set config
																	// (Request)
		public static final byte COMMAND_ID_CONFIG_SET_ACK = 0x02; // Set config
																	// (Ok)
		public static final byte COMMAND_ID_CONFIG_GET_REQ = 0x03; // Get config
																	// (Request)
		public static final byte COMMAND_ID_CONFIG_GET_ACK = 0x04; // Get config
																	// (Ok)
		public static final byte COMMAND_ID_NTF_ADDED = 0x10;
		public static final byte COMMAND_ID_NTF_MODIFIED = 0x11;
		public static final byte COMMAND_ID_NTF_REMOVED = 0x12;
		public static final byte COMMAND_ID_EVENT_ADDED = 0x20;
		public static final byte COMMAND_ID_EVENT_MODIFIED = 0x21;
		public static final byte COMMAND_ID_EVENT_REMOVED = 0x22;

		public static final byte DATA_ERRCODE_OK = 0x00; // Success
		public static final byte DATA_MIN_LENGTH = 3; // 3 bytes

		public byte tag;
		public byte cmdId;
		public byte errCode;
		/**
		 * Null when a parsed frame has nothing after the 3-byte header.
		 */
		public ByteBuffer payload;

		protected Data() {

		}

		/**
		 * Unlike the three-argument form, sets the error code and switches the given payload to
		 * little-endian order.
		 */
		public static Data buid(byte errCode, byte cmdId, byte tag,
				ByteBuffer payload) {
			final Data data = new Data();

			data.cmdId = cmdId;
			data.tag = tag;
			data.errCode = errCode;
			data.payload = payload;
			data.payload.order(ByteOrder.LITTLE_ENDIAN);

			return data;
		}

		/**
		 * Used for every outgoing command here; the error code is 0 and the payload keeps the byte
		 * order its caller set.
		 */
		public static Data buid(byte cmdId, byte tag, ByteBuffer payload) {
			final Data data = new Data();

			data.cmdId = cmdId;
			data.tag = tag;
			data.errCode = 0;
			data.payload = payload;

			return data;
		}

		/**
		 * Returns null for a null array or one shorter than 3 bytes; payload bytes are copied into
		 * a new array. Bytes 04 02 00 05 00 00 80 give command 4, tag 2, error 0 and a payload
		 * whose getInt is 0x80000005.
		 */
		public static Data parse(byte[] bytes) {
			if (bytes == null || bytes.length < DATA_MIN_LENGTH) {
				return null;
			}
			final Data data = new Data();

			data.cmdId = bytes[0];
			data.tag = bytes[1];
			data.errCode = bytes[2];
			if (bytes.length > 3) {
				byte [] temp = new byte[bytes.length - 3];
				System.arraycopy(bytes, 3, temp, 0, temp.length);
				data.payload = ByteBuffer.wrap(temp);			
				data.payload.order(ByteOrder.LITTLE_ENDIAN);
			} else {
				data.payload = null;
			}

			return data;
		}

		/**
		 * Length comes from the payload's capacity and the whole backing array is written, so a
		 * payload must be a heap buffer filled to capacity, as every builder here makes; a 16-byte
		 * payload gives a 19-byte frame.
		 */
		public byte[] toBytes() {
			byte size = (byte) (payload == null ? DATA_MIN_LENGTH : DATA_MIN_LENGTH
					+ payload.capacity());
			final ByteBuffer bb = ByteBuffer.allocate(size);
			bb.order(ByteOrder.LITTLE_ENDIAN);
			bb.put(cmdId);
			bb.put(tag);
			bb.put(errCode);
			if (size > DATA_MIN_LENGTH) {
				bb.put(payload.array());
			}
			bb.flip();
			return bb.array();
		}

		@Override
		public String toString() {
			return "Data [command=" + cmdId + ", tag=" + tag + ", errcode="
					+ errCode + ", payload=" + payload + "]";
		}

	}

	/**
	 * 32-bit emergency config: bit 31 power, bits 27 to 30 operate, bits 24 to 26 colour and bits
	 * 0 to 15 remind count; 0x89000003 gives Power true, Operate 1, Color 1, RemindCount 3.
	 */
	public static class EmergencyConfig {

		public static final int MASK_POWER = 0x80000000;

		public static final int MASK_OPERATE = 0x78000000;

		public static final int MASK_COLOR = 0x07000000;

		public static final int MASK_REMINDCOUNT = 0x0000ffff;

		public boolean Power;

		public byte Operate;

		public byte Color;

		public short RemindCount;

		public static EmergencyConfig buid(int config) {
			EmergencyConfig result = new EmergencyConfig();
			result.Power = (config & MASK_POWER) == MASK_POWER;
			result.Operate = (byte) ((config & MASK_OPERATE) >> 27);
			result.Color = (byte) ((config & MASK_COLOR) >> 24);
			result.RemindCount = (short) (config & MASK_REMINDCOUNT);

			return result;
		}

		/**
		 * Fields are masked to 4, 3 and 16 bits before shifting, so values in range round-trip
		 * through buid.
		 */
		public int convert() {
			long temp = 0;
			if (Power) {
				temp |= MASK_POWER;
			}
			temp |= (Operate & 0x000f) << 27;
			temp |= (Color & 0x0007) << 24;
			temp |= RemindCount & 0x0000ffff;

			return (int) temp;
		}

		@Override
		public String toString() {
			return "EmergencyConfig [Power=" + Power + ", Operate=" + Operate
					+ ", Color=" + Color + ", RemindCount=" + RemindCount + "]";
		}
		

	}

	/**
	 * Notification constants plus the 64-bit config: bit 63 power, bit 62 vibration, bits 59 to 61
	 * colour, bits 51 to 58 app id, bits 43 to 50 category id, bits 0 to 15 remind count.
	 */
	public static class NotificationConfig {
		public static final byte PRIORITY_EVENT_FLAG_SILENT = 0x01;
		public static final byte PRIORITY_EVENT_FLAG_IMPORTANT = 0x02;
		public static final byte PRIORITY_EVENT_FLAG_PRE_EXISTING = 0x04;
		public static final byte PRIORITY_EVENT_FLAG_POSITIVE_ACTION = 0x08;
		public static final byte PRIORITY_EVENT_FLAG_NEGATIVE_ACTION = 0x10;

		public static final byte EVENT_TYPE_NOTIFICATION_ADDED = 0x10;
		public static final byte EVENT_TYPE_NOTIFICATION_MODIFIED = 0x11;
		public static final byte EVENT_TYPE_NOTIFICATION_REMOVED = 0x12;

		public static final byte APP_ID_OTHER = 0;
		public static final byte APP_ID_SMS = 1;
		public static final byte APP_ID_WECHAT = 2;
		public static final byte APP_ID_QQ = 3;

		public static final byte CAT_ID_ALL_SUPPORTED_CAT = (byte) 0xff;
		public static final byte CAT_ID_OTHER = 0;
		public static final byte CAT_ID_CALL = 1;
		public static final byte CAT_ID_MISSED_CALL = 2;
		public static final byte CAT_ID_VOICE_MAIL = 3;
		public static final byte CAT_ID_SOCIAL = 4;
		public static final byte CAT_ID_SCHEDULE = 5;
		public static final byte CAT_ID_EMAIL = 6;
		public static final byte CAT_ID_NEWS = 7;
		public static final byte CAT_ID_HEALTH_FITNESS = 8;
		public static final byte CAT_ID_BUSINESS_FINANCE = 9;
		public static final byte CAT_ID_LOCATION = 10;
		public static final byte CAT_ID_ENTERTAINMENT = 11;
		public static final byte CAT_ID_NB = CAT_ID_ENTERTAINMENT + 1; // Total
																		// numbers
																		// of
																		// SupportedCatID

		public static final long MASK_POWER = 0x8000000000000000L;
		public static final long MASK_VIB = 0x4000000000000000L;
		public static final long MASK_COLOR = 0x3800000000000000L;
		public static final long MASK_APPID = 0x07f8000000000000L;
		public static final long MASK_CATID = 0x0007f80000000000L;
		public static final long MASK_REMINDCOUNT = 0x000000000000ffffL;

		public boolean Power;
		public boolean Vib;
		public byte Color;
		public byte AppID;
		public byte CatID;
		public short RemindCount;

		public static NotificationConfig buid(long config) {
			NotificationConfig result = new NotificationConfig();
			result.Power = (config & MASK_POWER) == MASK_POWER;
			result.Vib = (config & MASK_VIB) == MASK_VIB;
			result.Color = (byte) ((config & MASK_COLOR) >> 59);
			// AppID and CatID are 8 bits wide but stored in a byte, so values from 128 read back
			// negative; convert masks them with 0xff to restore the bits.
			result.AppID = (byte) ((config & MASK_APPID) >> 51);
			result.CatID = (byte) ((config & MASK_CATID) >> 43);
			result.RemindCount = (short) (config & MASK_REMINDCOUNT);

			return result;
		}

		public long convert() {
			long temp = 0;
			if (Power) {
				temp |= MASK_POWER;
			}
			if (Vib) {
				temp |= MASK_VIB;
			}
			// The L suffix keeps each shift in long arithmetic; an int shifted by 43 or more would
			// take its distance modulo 32 and land in the wrong bits.
			temp |= (Color & 0x0007L) << 59;
			temp |= (AppID & 0x00ffL) << 51;
			temp |= (CatID & 0x00ffL) << 43;
			temp |= RemindCount & 0x000000000000ffffL;

			return temp;
		}

		@Override
		public String toString() {
			return "NotificationConfig [Power=" + Power + ", Vib=" + Vib
					+ ", Color=" + Color + ", AppID=" + AppID + ", CatID=" + CatID
					+ ", remindCount=" + RemindCount + "]";
		}

	}

	/**
	 * 64-bit sedentary config; start and end times are held as strings ST[h:m] and ET[h:m], hours
	 * in 5 bits and minutes in 6, so bits 48 to 58 holding 9 and 30 read as ST[9:30].
	 */
	public static class SedentaryConfig {

		public static final long MASK_POWER = 0x8000000000000000L;
		public static final long MASK_VIB = 0x4000000000000000L;
		public static final long MASK_COLOR = 0x3800000000000000L;
		public static final long MASK_SH = 0x07c0000000000000L;
		public static final long MASK_SM = 0x003f000000000000L;
		public static final long MASK_EH = 0x0000f80000000000L;
		public static final long MASK_EM = 0x000007e000000000L;
		/**
		 * Repeat is read from bits 30 and 31, interval minutes from bits 22 to 29 and remind count
		 * from bits 0 to 15.
		 */
		public static final long MASK_REPEAT = 0xc0000000L;
		public static final int MASK_INTERVAL_MINUTE = 0x3fc00000;
		public static final int MASK_REMINDCOUNT = 0x0000ffff;

		public boolean Power;
		public boolean Vib;
		public byte Color;
		public String StartTime;
		public String EndTime;
		public byte Repeat;
		public byte IntervalMinute;
		public short RemindCount;

		public static SedentaryConfig buid(long config) {
			SedentaryConfig result = new SedentaryConfig();
			result.Power = (config & MASK_POWER) == MASK_POWER;
			result.Vib = (config & MASK_VIB) == MASK_VIB;
			result.Color = (byte) ((config & MASK_COLOR) >> 59);
			result.StartTime = "ST[" + ((config & MASK_SH) >> 54) + ":"
					+ ((config & MASK_SM) >> 48) + "]";
			result.EndTime = "ET[" + ((config & MASK_EH) >> 43) + ":"
					+ ((config & MASK_EM) >> 37) + "]";
			result.Repeat = (byte) ((config & MASK_REPEAT) >> 30);
			result.IntervalMinute = (byte) ((config & MASK_INTERVAL_MINUTE) >> 22);
			result.RemindCount = (short) (config & MASK_REMINDCOUNT);

			return result;
		}

		/**
		 * Takes the hour between '[' and ':' and the minute between ':' and ']', so both time
		 * strings must be set in that form; otherwise substring or parseLong throws.
		 */
		public long convert() {
			long temp = 0;
			if (Power) {
				temp |= MASK_POWER;
			}
			if (Vib) {
				temp |= MASK_VIB;
			}
			temp |= (Color & 0x0007L) << 59;
			temp |= (Long.parseLong(StartTime.substring(
					StartTime.indexOf("[") + 1, StartTime.indexOf(":"))) & 0x001f) << 54;
			temp |= (Long.parseLong(StartTime.substring(
					StartTime.indexOf(":") + 1, StartTime.indexOf("]"))) & 0x003f) << 48;
			temp |= (Long.parseLong(EndTime.substring(
					EndTime.indexOf("[") + 1, EndTime.indexOf(":"))) & 0x001f) << 43;
			temp |= (Long.parseLong(EndTime.substring(
					EndTime.indexOf(":") + 1, EndTime.indexOf("]"))) & 0x003f) << 37;
			temp |= (Repeat & 0x007fL) << 30;
			temp |= (IntervalMinute & 0x00ff) << 22;
			temp |= RemindCount & 0x0000ffff;

			return temp;
		}

		@Override
		public String toString() {
			return "SedentaryConfig [Power=" + Power + ", Vib=" + Vib + ", Color="
					+ Color + ",Time ={" + StartTime + EndTime + "},Repeat="
					+ Repeat + ",IntervalMinute=" + IntervalMinute
					+ ", RemindCount=" + RemindCount + "]";
		}
	}

	/**
	 * 64-bit overall config: bits 59 to 63 are power flags for the whole feature and for
	 * notification, anti-lost, emergency and sedentary reminders; bits 48 to 55 hold the
	 * notification amount and bits 0 to 31 the remind count.
	 */
	public static class SmartRemindConfig {

		public static final long MASK_POWER = 0x8000000000000000L;
		public static final long MASK_NOTIFICATIONPOWER = 0x4000000000000000L;
		public static final long MASK_ANTILOSTPOWER = 0x2000000000000000L;
		public static final long MASK_EMERGENCYPOWER = 0x1000000000000000L;
		public static final long MASK_SEDENTARYPOWER = 0x0800000000000000L;
		public static final long MASK_NFTAMOUNT = 0x00ff000000000000L;
		public static final long MASK_REMINDCOUNT = 0x00000000ffffffffL;

		public boolean Power;
		public boolean NotificationPower;
		public boolean AntilostPower;
		public boolean EmergencyPower;
		public boolean SedentaryPower;
		public byte NtfAmount;
		public int RemindCount;

		public static SmartRemindConfig buid(long config) {
			SmartRemindConfig result = new SmartRemindConfig();
			result.Power = (config & MASK_POWER) == MASK_POWER;
			result.NotificationPower = (config & MASK_NOTIFICATIONPOWER) == MASK_NOTIFICATIONPOWER;
			result.AntilostPower = (config & MASK_ANTILOSTPOWER) == MASK_ANTILOSTPOWER;
			result.EmergencyPower = (config & MASK_EMERGENCYPOWER) == MASK_EMERGENCYPOWER;
			result.SedentaryPower = (config & MASK_SEDENTARYPOWER) == MASK_SEDENTARYPOWER;
			// A notification amount above 127 reads back negative as a byte; convert masks it with
			// 0xff.
			result.NtfAmount = (byte) ((config & MASK_NFTAMOUNT) >> 48);
			result.RemindCount = (int) (config & MASK_REMINDCOUNT);

			return result;
		}

		public long convert() {
			long temp = 0;
			if (Power) {
				temp |= MASK_POWER;
			}
			if (NotificationPower) {
				temp |= MASK_NOTIFICATIONPOWER;
			}
			if (AntilostPower) {
				temp |= MASK_ANTILOSTPOWER;
			}
			if (EmergencyPower) {
				temp |= MASK_EMERGENCYPOWER;
			}
			if (SedentaryPower) {
				temp |= MASK_SEDENTARYPOWER;
			}
			temp |= (NtfAmount & 0x000000ffL) << 48;
			// The 0xffffffffL mask stops a negative RemindCount from sign-extending over the flag
			// and amount bits; without it, -1 would set all 64 bits.
			temp |= RemindCount & 0x00000000ffffffffL;

			return temp;
		}

		@Override
		public String toString() {
			return "SmartRemindConfig [Power=" + Power + ", NotificationPower="
					+ NotificationPower + ", AntilostPower=" + AntilostPower
					+ ", EmergencyPower=" + EmergencyPower + ", SedentaryPower="
					+ SedentaryPower + ", NtfAmount=" + NtfAmount
					+ ", RemindCount=" + RemindCount + "]";
		}

	}
	
}
