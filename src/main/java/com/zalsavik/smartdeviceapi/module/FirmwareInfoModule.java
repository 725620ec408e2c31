/*
 * Bridges an app to the device's battery, version and OTA functions. Query and enable calls are
 * passed straight to the manager's firmware information object, and results come back as
 * broadcasts that one receiver hands to every registered callback. Callbacks are kept under random
 * integer ids; the receiver is registered with the first callback and unregistered with the last.
 * updateOta builds an OTAManager, which appends an XOR checksum byte, splits the image into
 * 240-byte blocks of 20-byte chunks and installs an OtaCallback on the module, after which OTA
 * write-complete and block-sent broadcasts step it through header commands, chunks, the end signal
 * and reboot. getInstance must run first, since it supplies the manager and the firmware
 * information object.
 */
package com.zalsavik.smartdeviceapi.module;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.zalsavik.smartdeviceapi.ble.SmartDeviceManager;
import com.zalsavik.smartdeviceapi.exception.SmartDeviceApiException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Random;

/**
 * Keeps the Integer-keyed HashMap for mCallBacks instead of the SparseArray that Lint suggests.
 */
@SuppressLint("UseSparseArrays")
public class FirmwareInfoModule extends ModuleClass implements ModuleManager<FirmwareInfoCallback> {

	static final String TAG = SmartRemindModule.class.getSimpleName();
	/**
	 * Tags 0, 1 and 4 mark payloads read as a long in the data-available branch; tags 2 and 3 are
	 * read as an int.
	 */
	public static final byte TYPE_TAG_SMARTREMIND = 0;
	public static final byte TYPE_TAG_EMERGENCY = 2;
	public static final byte TYPE_TAG_NOTIFICATIONS = 4;

	/**
	 * Receives OTA write-complete and block-sent broadcasts, which reach no registered callback;
	 * each updateOta replaces it with the newest OTAManager's callback.
	 */
	OtaCallback mOtaCallback;

	// ** 回调函数集合 */
	HashMap<Integer, FirmwareInfoCallback> mCallBacks;

	/**
	 * Set only by getInstance; every query and enable method and each OTA write go through it.
	 */
	SmartDeviceManager.FirmwareInformation mFirmwareInformation;
	private static FirmwareInfoModule moduleInstance = null;

	public static final byte TYPE_TAG_SEDENTARY = 1;
	public static final byte TYPE_TAG_ANTILOST = 3;

	/**
	 * Values of the EXTRA_DEVICE_TYPE extra on data-received broadcasts; 0, the default when the
	 * extra is missing, matches none and is ignored.
	 */
	private final int TYPE_BATTERY_INFO = 1;
	private final int TYPE_FIRMWARE_INFO = 2;
	private final int TYPE_SOFTWARE_INFO = 3;
	private final int TYPE_BATTERY_CHARGE_STATE = 4;
	private final int TYPE_OTA = 5;
	/**
	 * Values of EXTRA_DEVICE_OTA_TYPE, read only when the device type is TYPE_OTA, so they can
	 * reuse the numbers 1 to 4 above.
	 */
	private final int TYPE_OTA_WRITE_COMPLETE = 1;
	private final int TYPE_OTA_BLOCK_SENDED = 2;
	private final int TYPE_OTA_ERROR = 3;
	private final int TYPE_OTA_SUCCESS_UPDATE = 4;

	/**
	 * Synchronized so concurrent first calls build one instance; later calls ignore the context
	 * and return the same object. setManager must run before the next step, because it stores the
	 * manager in the static field that step reads.
	 */
	public static synchronized FirmwareInfoModule getInstance(
			Context context) throws SmartDeviceApiException {
		if (moduleInstance == null) {
			moduleInstance = new FirmwareInfoModule(context);
			moduleInstance.setManager(SmartDeviceManager
					.openSmartDeviceManager());
			moduleInstance.mFirmwareInformation = mSmartDeviceManager.getFirmwareInformation();
		}
		return moduleInstance;
	}

	/**
	 * Uses MOD_ID_SMARTREMIND as the module id, so the data-available branch accepts only
	 * broadcasts carrying that id. An instance made here without getInstance has no firmware
	 * information object.
	 */
	public FirmwareInfoModule(Context context) {
		super(Constants.MOD_ID_SMARTREMIND, context);

		mCallBacks = new HashMap<Integer, FirmwareInfoCallback>();
	}

	/**
	 * @category 获取电池剩余电量值
	 */
	public void getBatteryData() throws SmartDeviceApiException {
		// Only forwards the request; the receiver passes data-received broadcasts of type 1 to
		// callbacks as battery values, type 4 as charge state, and types 2 and 3 as firmware and
		// software version strings.
		mFirmwareInformation.getBatteryData();
	}

	public void getBatteryChargeState() throws SmartDeviceApiException {
		mFirmwareInformation.getBatteryChargeState();
	}

	public void getFirmwareVersion() throws SmartDeviceApiException {
		mFirmwareInformation.getFirmwareVersion();
	}

	public void getSoftwareVersion() throws SmartDeviceApiException {
		mFirmwareInformation.getSoftwareVersion();
	}

	@Override
	public int registerCallBack(FirmwareInfoCallback callback) {
		// containsValue and the scan both use equals, so an equal but distinct callback object
		// also gets the stored id.
		if (mCallBacks.containsValue(callback)) {
			Iterator<Entry<Integer, FirmwareInfoCallback>> iterator = mCallBacks
					.entrySet().iterator();
			Entry<Integer, FirmwareInfoCallback> entry;

			while (iterator.hasNext()) {
				entry = iterator.next();
				if (entry.getValue().equals(callback)) {
					return entry.getKey();
				}
			}
		}

		if (mCallBacks.isEmpty()) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter
					.addAction(SmartDeviceManager.ACTION_DEVICE_CONNECTED);
			intentFilter
					.addAction(SmartDeviceManager.ACTION_DEVICE_DISCONNECTED);
			intentFilter
					.addAction(SmartDeviceManager.ACTION_DEVICE_SERVICES_NOTFOUND);
			intentFilter
					.addAction(SmartDeviceManager.ACTION_DEVICE_DATA_AVAILABLE);
			intentFilter
					.addAction(SmartDeviceManager.ACTION_DEVICE_DATA_RECEIVED);

			// From API 33 the overload with flags is used; RECEIVER_NOT_EXPORTED keeps broadcasts
			// from other apps out of this receiver.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				mContext.registerReceiver(mGattEventReceiver, intentFilter,
						Context.RECEIVER_NOT_EXPORTED);
			}
			else {
				mContext.registerReceiver(mGattEventReceiver, intentFilter);
			}
		}

		// ** 生成一个随机的回调ID,保证与已有的ID不重复 */
		Random random = new Random(System.currentTimeMillis());
		// Ids are any int, including negative values and 0; the loop draws again whenever the
		// value is already a key, so two callbacks never share an id.
		int id;
		while (true) {
			id = random.nextInt();
			if (!mCallBacks.containsKey(id)) {
				mCallBacks.put(id, callback);
				break;
			}
		}

		return id;
	}

	/**
	 * @category 设置接收电池剩余能量数据
	 */
	public void setReceiveBatteryState(boolean enable)
			throws SmartDeviceApiException {
		mFirmwareInformation.setReceiveBatteryState(enable);
	}

	public void setReceiveBatteryChargeState(boolean enable)
			throws SmartDeviceApiException {
		mFirmwareInformation.setReceiveBatteryChargeState(enable);
	}

	@Override
	public void unregisterCallBack(int id) {
		// An unknown id is ignored. Removing the last callback unregisters the receiver, matching
		// its registration on the first add, so a later registerCallBack registers it again.
		if (mCallBacks.containsKey(id)) {
			// ** 存在该键值对,删除! */
			mCallBacks.remove(id);

			if (mCallBacks.isEmpty()) {
				mContext.unregisterReceiver(mGattEventReceiver);
			}
		}
	}

	/**
	 * Package-private; OTAManager calls it before its first write, so the first write completion
	 * already reaches the new callback.
	 */
	final void setOtaCallback(OtaCallback otaCallback) {
		this.mOtaCallback = otaCallback;
	}

	/**
	 * Dispatches on the broadcast action: connect and disconnect go to every callback, while data
	 * broadcasts are filtered by module id or by the device type extra.
	 */
	private final BroadcastReceiver mGattEventReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, final Intent source) {
			final String action = source.getAction();

			if (SmartDeviceManager.ACTION_DEVICE_CONNECTED.equals(action)) {
				if (mCallBacks.isEmpty())
					return;
				Entry<Integer, FirmwareInfoCallback> entry;
				Iterator<Entry<Integer, FirmwareInfoCallback>> iterator = mCallBacks
						.entrySet().iterator();
				while (iterator.hasNext()) {
					entry = iterator.next();
					entry.getValue().onDeviceConnected();
				}

			}
			else if (SmartDeviceManager.ACTION_DEVICE_DISCONNECTED.equals(action)) {
				if (mCallBacks.isEmpty())
					return;
				Entry<Integer, FirmwareInfoCallback> entry;
				Iterator<Entry<Integer, FirmwareInfoCallback>> iterator = mCallBacks
						.entrySet().iterator();
				while (iterator.hasNext()) {
					entry = iterator.next();
					entry.getValue().onDeviceDisconnected();
				}
			}
			else if (SmartDeviceManager.ACTION_DEVICE_SERVICES_NOTFOUND
					.equals(action)) {

			}
			else if (SmartDeviceManager.ACTION_DEVICE_DATA_AVAILABLE
					.equals(action)) {
				// A missing MOD_ID extra reads as -1, so such broadcasts match only if the module
				// id is -1.
				if (getId() == source.getShortExtra(
						SmartDeviceManager.MOD_ID, (short) -1)) {
					Log.d(TAG, "Data available.");
					SmartRemindModule.Data data;

					if (mCallBacks.isEmpty()) {
						Log.i(TAG, "mCallBacks is Empty, Discard!");
						return;
					}

					// When parsing yields null the broadcast is dropped.
					data = SmartRemindModule.Data.parse(source
							.getByteArrayExtra(SmartDeviceManager.MOD_DATA));
					if (data == null) {
						return;
					}
					// Only replies with error code 0 and command id 4 reach the tag switch.
					if (data.errCode != 0 || data.cmdId != 4) {
						return;
					}

					// The tag picks the payload width; unknown tags read nothing.
					switch (data.tag) {
						case TYPE_TAG_SMARTREMIND :
						case TYPE_TAG_SEDENTARY :
						case TYPE_TAG_NOTIFICATIONS :
							long content = data.payload.getLong();
							break;

						case TYPE_TAG_EMERGENCY :
						case TYPE_TAG_ANTILOST :
							int content2 = data.payload.getInt();
							break;

						default :
							break;
					}
				}
			}
			else if (SmartDeviceManager.ACTION_DEVICE_DATA_RECEIVED
					.equals(action)) {
				// The type extra selects which callback method receives the shared data extra.
				int type = source.getIntExtra(
						SmartDeviceManager.EXTRA_DEVICE_TYPE, 0);
				Entry<Integer, FirmwareInfoCallback> entry;
				Iterator<Entry<Integer, FirmwareInfoCallback>> iterator;

				switch (type) {
					// Every result type shares the EXTRA_DEVICE_DATA key. A missing battery byte
					// reads as 0.
					case TYPE_BATTERY_INFO :
						if (mCallBacks.isEmpty())
							return;
						iterator = mCallBacks.entrySet().iterator();
						while (iterator.hasNext()) {
							entry = iterator.next();
							entry.getValue().onBatteryValueReceived(
									source.getByteExtra(
											SmartDeviceManager.EXTRA_DEVICE_DATA,
											(byte) 0x00));
						}
						break;

					case TYPE_FIRMWARE_INFO :
						if (mCallBacks.isEmpty())
							return;
						iterator = mCallBacks.entrySet().iterator();
						while (iterator.hasNext()) {
							entry = iterator.next();
							entry.getValue().onFirmwareVersionReceived(
									source.getStringExtra(SmartDeviceManager.EXTRA_DEVICE_DATA));
						}
						break;

					case TYPE_SOFTWARE_INFO :
						if (mCallBacks.isEmpty())
							return;
						iterator = mCallBacks.entrySet().iterator();
						while (iterator.hasNext()) {
							entry = iterator.next();
							entry.getValue().onSoftwareVersionReceived(
									source.getStringExtra(SmartDeviceManager.EXTRA_DEVICE_DATA));
						}
						break;

					// A missing charge-state byte reads as 0x10, unlike the 0 used for battery
					// level.
					case TYPE_BATTERY_CHARGE_STATE :
						if (mCallBacks.isEmpty())
							return;
						iterator = mCallBacks.entrySet().iterator();
						while (iterator.hasNext()) {
							entry = iterator.next();
							entry.getValue().onBatteryChargeStateReceived(
									source.getByteExtra(
											SmartDeviceManager.EXTRA_DEVICE_DATA,
											(byte) 0x10));
						}
						break;

					// OTA results carry a second type extra; its default 0 matches no case.
					case TYPE_OTA :
						int otatype = source.getIntExtra(
								SmartDeviceManager.EXTRA_DEVICE_OTA_TYPE, 0);
						switch (otatype) {
							// Write-complete and block-sent progress go only to mOtaCallback,
							// never to registered callbacks, and drive the OTAManager sequence.
							case TYPE_OTA_WRITE_COMPLETE :
								mOtaCallback.onWriteComplete();
								break;
							case TYPE_OTA_BLOCK_SENDED :
								mOtaCallback.onBlockSended();
								break;
							// Error text goes to every registered callback; getStringExtra gives
							// null when the data extra is absent.
							case TYPE_OTA_ERROR :
								if (mCallBacks.isEmpty())
									return;
								iterator = mCallBacks.entrySet().iterator();
								while (iterator.hasNext()) {
									entry = iterator.next();
									entry.getValue().OtaUpdateError(
											source.getStringExtra(SmartDeviceManager.EXTRA_DEVICE_DATA));
								}
								break;
							// Success is reported to every registered callback with no data.
							case TYPE_OTA_SUCCESS_UPDATE :
								if (mCallBacks.isEmpty())
									return;
								iterator = mCallBacks.entrySet().iterator();
								while (iterator.hasNext()) {
									entry = iterator.next();
									entry.getValue().OtaUpdateSuccessed();
								}
								break;
							default :
								break;
						}
						break;
					default :
						break;
				}// end switch
			}

		}

	};

	/**
	 * Returns once the first header command is written; the rest of the transfer runs from OTA
	 * broadcasts. Each call makes a new OTAManager with fresh state and replaces the previous
	 * transfer's callback.
	 */
	public void updateOta(byte[] firmware) {
		new OTAManager(this).WriteOtaCharacteristic(firmware);
	}

	/**
	 * Holds the state of one OTA transfer: the blocks, the current block and chunk, and flags
	 * marking the last block, its sending and the end signal.
	 */
	public class OTAManager {

        private final FirmwareInfoModule module;
		/**
		 * After setData, the image followed by one XOR checksum byte, so its length is the image
		 * length plus 1.
		 */
		protected byte[] data; // 数据
		/**
		 * Indexed by block, then chunk; each chunk is a byte array of at most 20 bytes.
		 */
		protected byte[][][] blocks; // 分块数据
		/**
		 * Stays -1 until setFileBlockSize computes it.
		 */
		protected int numberOfBlocks;
		protected final int fileBlockSize;
		/**
		 * Index of the block being sent, starting at 0.
		 */
		protected int blockCounter;
		protected final int fileChunkSize;
		/**
		 * Index of the next chunk in the current block; sendBlock advances it after reading the
		 * chunk.
		 */
		protected int ChunkNum;
		/**
		 * True once all chunks of a block are written; sendBlock then does nothing until a
		 * callback clears it.
		 */
		protected boolean SingleBlockSend;
		/**
		 * True once blockCounter points at the final block, or from the start for a one-block
		 * image.
		 */
		protected boolean lastBlock;
		protected boolean lastBlockSent;
		protected boolean endSignalSent;
		protected boolean rebootsignalSent;
		/**
		 * False until command 5 is written; after that each block-sent broadcast writes command 4.
		 */
		boolean SendEndSignal;
		/**
		 * Total chunks over all blocks, set by initBlocksOta.
		 */
		private int totalChunkCount;
		/**
		 * Chunks in a full block: ceil(240 / 20) = 12.
		 */
		private int chunksPerBlockCount;
		private byte crc; // 验证字符

		/**
		 * Byte count sent with command 2 ahead of the final block's chunks.
		 */
		int lastBlockSize;
		List<Integer> OrderList;

		/**
		 * Blocks are 240 bytes and chunks 20, so a full block has 12 chunks; numberOfBlocks stays
		 * -1 until an image is set.
		 */
		public OTAManager(FirmwareInfoModule module) {
            this.module = module;
			this.fileBlockSize = 240; // 240
			this.fileChunkSize = 20; // 20
			this.blockCounter = 0;
			this.numberOfBlocks = -1;
			this.ChunkNum = 0;
			this.SingleBlockSend = false;
			this.lastBlock = false;
			this.lastBlockSent = false;
			this.endSignalSent = false;
			this.rebootsignalSent = false;
			this.SendEndSignal = false;
		}

		private byte[][] getBlock(int number) {
			return blocks[number];
		}

		/**
		 * XORs every byte of data. It is called from setData while the trailing slot is still 0,
		 * which leaves the result unchanged, so it covers only the image; bytes 0x01, 0x02, 0x04
		 * give 0x07.
		 */
		private byte getCrc() {
			byte crc = 0;

			for (int i = 0; i < data.length; i++) {
				crc ^= data[i];
			}
			Log.d("crc", "crc: " + String.format("%#10x", crc));
			return crc;
		}

		final int getFileBlockSize() {
			return fileBlockSize;
		}

		private int getNumberOfBlocks() {
			return numberOfBlocks;
		}

		final int getNumberOfBytes() {
			return data.length;
		}

		/**
		 * Splits data into 240-byte blocks and each block into 20-byte chunks, copying bytes in
		 * order with byteCount as the running offset. Example: a 500-byte image gives 501 bytes
		 * and ceil(501 / 240) = 3 blocks, the last holding 21 bytes in chunks of 20 and 1, so 12 +
		 * 12 + 2 = 26 chunks.
		 */
		private void initBlocksOta() {
			blocks = new byte[numberOfBlocks][][];
			int byteCount = 0;
			int chunkCount = 0;
			int currentByte = 0;
			for (int currentBlock = 0; currentBlock < numberOfBlocks; currentBlock++) {
				int bytesPerBlock = fileBlockSize;

				if ((currentBlock + 1) == numberOfBlocks) {
					// Gives the remainder, but 240 instead of 0 when the length is a multiple of
					// 240: 480 bytes give (479 % 240) + 1 = 240.
					bytesPerBlock = (data.length - 1) % fileBlockSize + 1;
				}

				int chunksPerBlock = (int) Math.ceil(bytesPerBlock
						/ (double) fileChunkSize);

				blocks[currentBlock] = new byte[chunksPerBlock][];

				int chunkStartIndex = 0;
				for (currentByte = 0; currentByte < bytesPerBlock; currentByte += fileChunkSize) {
					int arraySize = fileChunkSize;
					// The final chunk of the data is cut to the bytes that remain.
					if (byteCount + fileChunkSize > data.length) {
						arraySize = data.length - byteCount;
					}
					else if (currentByte + fileChunkSize > bytesPerBlock) {
						arraySize = 0;
					}
					byte[] chunk = Arrays.copyOfRange(data, byteCount,
							byteCount + arraySize);
					blocks[currentBlock][chunkStartIndex] = chunk;
					chunkCount++;
					chunkStartIndex++;
					byteCount += arraySize;
				}
			}
			this.totalChunkCount = chunkCount;
		}

		/**
		 * Each call that finds chunks left writes one chunk with command 3 and advances ChunkNum.
		 * The call after the last chunk writes nothing: it resets ChunkNum, sets SingleBlockSend,
		 * and either moves to the next block or, when this was the final block, sets
		 * lastBlockSent.
		 */
		final void sendBlock() {
			if (!lastBlockSent && !SingleBlockSend) {
				byte[][] block = getBlock(blockCounter);
				if (ChunkNum == block.length) {
					ChunkNum = 0;
					SingleBlockSend = true;
					if (!this.lastBlock)
						blockCounter++;
					else {
						lastBlockSent = true;
					}
					// 最后一个block
					if (blockCounter + 1 == getNumberOfBlocks()) {
						lastBlock = true;
					}
				}
				else {
					Log.d(TAG, "Sending block " + (blockCounter + 1) + " of "
							+ getNumberOfBlocks());
					byte chunk[] = block[ChunkNum++];
					String log = "Sending block " + (blockCounter + 1)
							+ ", chunk " + ChunkNum + ", blocksize: "
							+ block.length + ", chunksize " + chunk.length;
					Log.d(TAG, log);
					try {
						// Command 3 carries the chunk; a failed write is only logged, with
						// ChunkNum already past that chunk.
						module.mFirmwareInformation.writeOtaCharacteristic(
								3,
								chunk, 0);
					}
					catch (SmartDeviceApiException e) {
						e.printStackTrace();
					}
				}
			}

		}

		/**
		 * Copies the image into an array one byte longer and stores the XOR checksum in that last
		 * byte. It must run before setFileBlockSize, whose counts include the checksum byte.
		 */
		private void setData(byte[] data) {
			this.data = new byte[data.length + 1];
			for (int i = 0; i < data.length; i++) {
				this.data[i] = data[i];
			}
			crc = getCrc();
			this.data[data.length] = crc;

		}

		/**
		 * An empty image still gives one block: data holds only the checksum, so numberOfBlocks is
		 * ceil(1 / 240) = 1 and lastBlock starts true.
		 */
		private void setFileBlockSize() {
			this.chunksPerBlockCount = (int) Math
					.ceil(this.fileBlockSize / (double) this.fileChunkSize);
			this.numberOfBlocks = (int) Math.ceil(data.length
					/ (double) fileBlockSize);
			this.lastBlock = numberOfBlocks == 1;

			initBlocksOta();
		}

		/**
		 * Builds the blocks, queues header commands 0 and 2, installs the callback, then writes
		 * command 0 if the device is connected.
		 */
		public void WriteOtaCharacteristic(byte[] firmware) {

			// setData copies this array, so the field ends up holding a new array with the
			// checksum appended.
			data = firmware;
			OtaCallback callBack;

			synchronized (this) {
				setData(data);
				setFileBlockSize();

				// Commands 0 and 2 go out first, each with the block size (the image's size when it
				// fits in one block). The first is sent right away and the second on the next write
				// completion; only then do the chunks start.
				OrderList = new ArrayList<Integer>();
				OrderList.add(0);
				OrderList.add(2);
				callBack = new OtaCallback() {

					@Override
					public void onWriteComplete() {
						// While headers remain queued, each completion writes the next one with
						// min(240, data length); afterwards each completion clears SingleBlockSend
						// and sends the next chunk, until lastBlockSent is set.
						if (OrderList.size() != 0) {
							try {
								module.mFirmwareInformation
										.writeOtaCharacteristic(
												OrderList.get(0), null,
												Math.min(fileBlockSize, getNumberOfBytes()));
							}
							catch (SmartDeviceApiException e) {
								e.printStackTrace();
							}
							// The command is removed even when its write failed, so it is not
							// retried.
							OrderList.remove(0);
						}
						else {
							if (!lastBlockSent) {
								SingleBlockSend = false;
								sendBlock();
							}
						}
					}

					@Override
					public void onBlockSended() {
						// Before the final block it first writes command 2 with that block's size,
						// and the next write completion starts its chunks. Otherwise it resumes
						// chunk sending; once the last block is sent it writes end command 5 once,
						// then reboot command 4 on every later call.
						if (!lastBlockSent & lastBlock) {
							// The byte count of the final block, for example 41 of 1001; a whole block when the count is a multiple of 240.
							lastBlockSize = (getNumberOfBytes() - 1) % getFileBlockSize() + 1;
							try {
								module.mFirmwareInformation
										.writeOtaCharacteristic(
												2,
												null, lastBlockSize);
							}
							catch (SmartDeviceApiException e) {
								e.printStackTrace();
							}
						}
						else {
							if (!lastBlockSent) {
								SingleBlockSend = false;
								sendBlock();
							}
							else {
								if (!SendEndSignal) {
									Log.i(TAG, "Send End Signal");
									try {
										module.mFirmwareInformation
												.writeOtaCharacteristic(
														5,
														null, 0);
									}
									catch (SmartDeviceApiException e) {
										e.printStackTrace();
									}
									SendEndSignal = true;
								}
								else {
									Log.i(TAG, "Send All The Data");
									Log.i(TAG, "Send Reboot Signal");
									try {
										module.mFirmwareInformation
												.writeOtaCharacteristic(
														4,
														null, 0);
									}
									catch (SmartDeviceApiException e) {
										e.printStackTrace();
									}

								}

							}
						}
					}
				};

				module.setOtaCallback(callBack);

				// With no manager or no connection nothing is written, and both header commands
				// stay queued for the first write completion.
				if (FirmwareInfoModule.mSmartDeviceManager != null
						&& FirmwareInfoModule.mSmartDeviceManager
								.getConnectState() == BluetoothProfile.STATE_CONNECTED) {
					try {
						module.mFirmwareInformation.writeOtaCharacteristic(
								OrderList.get(0), null, fileBlockSize);
						OrderList.remove(0);

					}
					catch (SmartDeviceApiException e) {
						e.printStackTrace();
					}
				}
			}
			return;
		}

	}

	/**特征OTA各个指令的回调接口**/
	interface OtaCallback {
		/**写特征完成的回调**/
		public void onWriteComplete();
		/**写数据BLOCK完成后的回调**/
		public void onBlockSended();
	}
}
