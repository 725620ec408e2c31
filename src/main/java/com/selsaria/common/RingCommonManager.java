package com.selsaria.common;

import android.content.Context;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcV;

import com.selsaria.common.exception.RingCommonException;
import com.selsaria.common.security.Cipher;
import com.selsaria.common.utils.Util;

/**
 * RingCommonManager provide interface for application
 * All we should initialize RingCommonManager before the first use.<br>
 * <p>
 * Generally, application should initialize it in onCreate of
 * Activity like below: <br>
 * <br>
 * 
 * <pre>
 * <code>public class PickRingActivity extends Activity {
 *     protected void onCreate(Bundle savedInstanceState) {
 *         super.onCreate(savedInstanceState);
 *         try {
 *             // Be sure to call at least once
 *             RingCommonManager.loadLibs(this);
 *             mIsIntialized = true;
 *         } catch (RingCommonException e) {
 *             finish();
 *         }
 *     }
 * }</code>
 * </pre>
 * 
 */
public class RingCommonManager {
	public static final int BOX_UID_LENGTH = 8;
	public static final int BOX_UID_CHECK_LENGTH = 16;
	public static final int TAG_UID_LENGTH = 7;
	public static final int CDK_LENGTH = 32;
	public static final int CDK_OFFSIT = 20;	
	public static final int ADMINID_LENGTH = 16;
	
	public static final int DATA_APPD_LENGHT = 4;
	public static final int DATA_LENGTH = 52;
	public static final int SN_LENGTH = 8;
	public static final int SN_HEADERCODE_LENGTH = 8;
	
	private static RingCommonManager instance = null;
	private final Context mContext;
	
	private final String HeaderCODE = "4801363087402968";

	private RingCommonManager(Context context) {
		mContext = context;
	}

	public static RingCommonManager getInstance() {
		return instance;
	}

	/**
	 * This method must be called before any other methods of RingCommonManager
	 * 
	 * @param context
	 * @throws RingCommonException
	 */
	public static void loadLibs(Context context) throws RingCommonException {
		if (context == null) {
			throw new NullPointerException("context must not be null");
		}

		if (instance == null) {
			synchronized (RingCommonManager.class) {
				if (instance == null) {
					instance = new RingCommonManager(context);
				}
			}
		}

		// load libs
		int ret = Cipher.loadLibs(context);
		if (ret != 0) {
			throw new RingCommonException("Load libs failed: " + ret);
		}
	}
	
	/**
	 * Check if HCD-Key match with EncryptedKey. 
	 * EncryptedKey is got from Data Tag
	 * @param hcdKey
	 * @param encryptedKey
	 * @return
	 * @throws RingCommonException
	 */
	public boolean certificationHCDKey(byte[] hcdKey, byte[] encryptedKey) throws RingCommonException {
		byte[] cdKey = Cipher.decryptCDKey(mContext, encryptedKey);
		return Cipher.certificationCDKey(mContext, hcdKey, cdKey);
	}
	
	/**
	 * Decrypt date, which read from data tag, to CD_Key.
	 * @param data
	 * @throws RingCommonException
	 */
	public byte[] decryptCDKey(byte[] data) throws RingCommonException{
		return Cipher.decryptCDKey(mContext, data);
	}
	
	/**
	 * Encrypt CD_key to data, which write to data tag.
	 * @param data
	 */
	public byte[] encryptCDKey(byte[] data)  throws RingCommonException{
		return Cipher.encryptCDKey(mContext, data);
	}

	/**
	 * Format TagH-K1 as a NDEFTag.
	 * @param tag Tag used to format.
	 * @param appPackage App package used as a LauncherApp, which will launched when the tag is scaned.
	 * @return if TagH-K1 has formated successfully.
	 */
	public boolean formatTag(Tag tag, String appPackage){
		try {
			TagHelper.format(tag, appPackage);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
	
	/**
	 * Get the checksum of the data
	 * 
	 * @param data
	 * @return
	 * @throws RingCommonException
	 */
	public int genCheckSum(byte[] data) throws RingCommonException {
		return Cipher.genCheckSum(mContext, data);
	}
	
	/**
	 * Get the value of crc16 of the data
	 * 
	 * @param data
	 * @return
	 * @throws RingCommonException
	 */
	public int genCrc16(byte[] data) throws RingCommonException {
		return Cipher.genCrc16(mContext, data);
	}
	
	public byte[] getAdminID(Tag tag) throws RingCommonException{
		byte[] data = null;
		byte[] boxUID = tag.getId();
		String[] techs = tag.getTechList();
		if (techs == null) {
			throw new RingCommonException(RingCommonException.E_TAG_UNKNOWN_TYPE);
		}
		for (String tech: techs) {
			if (tech.equals(NfcV.class.getName())) {
				data = NFCCommand.SendReadMultipleBlockCommand(tag, new byte[2], (byte) 8, false);
				break;
			}
		}
		
		byte[] adminID = new byte[ADMINID_LENGTH * 2];
		if (data == null || data[0] != 0x00 || data.length < adminID.length) {
			throw new RingCommonException(RingCommonException.E_DATA_ILLEGAL_DATA);
		}
		System.arraycopy(data, 1, adminID, 0, adminID.length);
		return Cipher.decryptAdminID(mContext, boxUID, adminID);
	}

	/**
	 * Get Encrypted data from TagH-L2 and TagH-L3 as Data, which should be decrypted by CD-Key
	 * 
	 * @param tag
	 * @return
	 * @throws RingCommonException
	 */
	public byte[] getData(Tag tag) throws RingCommonException{
		byte[] data = null;
		byte[] boxUID = tag.getId();
		if (boxUID.length < BOX_UID_LENGTH) {
			byte[] b = new byte[BOX_UID_LENGTH - boxUID.length];
			boxUID = Util.appendByteArrays(b, boxUID, 1, boxUID.length);
		}
		// Read CDKEY from Tag H-L1 and TagH-L4 as Data
		String[] techs = tag.getTechList();
		if (techs == null) {
			throw new RingCommonException(RingCommonException.E_TAG_UNKNOWN_TYPE);
		}
		for (String tech: techs) {
			if (tech.equals(NfcV.class.getName())) {
				data = NFCCommand.SendReadMultipleBlockCommand(tag, new byte[]{0,1}, (byte) 18, false);
				break; 
			}
		}
		
		if (data == null) {
			for (String tech: techs) {
				if (tech.equals(NfcA.class.getName())) {
					data = TagHelper.ReadMultipleBlock(tag, (byte)8, 18);
					break;
				}
			}
		}
		
		byte[] encryptedData = new byte[72];
		if (data == null || data[0] != 0x00 || data.length < encryptedData.length) {
			throw new RingCommonException(RingCommonException.E_DATA_ILLEGAL_DATA);
		}
		System.arraycopy(data, 1, encryptedData, 0, encryptedData.length);
		
		return Cipher.decryptData(mContext, boxUID, encryptedData);		
	}

	/**
	 * Obtain CD_Key in data arrived from getData in clear text.
	 * @param data
	 * @return
	 * @throws RingCommonException
	 */
	public byte[] getRingHCDKFromData(byte[] data) throws RingCommonException {
		if (data == null) throw new RingCommonException(RingCommonException.E_DATA_ILLEGAL_DATA);
		if (data.length != 72) throw new RingCommonException(RingCommonException.E_DATA_INVALID_LENGTH);
			
		byte[] encryptedCDK = new byte[CDK_LENGTH];
		System.arraycopy(data, CDK_OFFSIT, encryptedCDK, 0, encryptedCDK.length);
		return Cipher.encryptCDKey(mContext, encryptedCDK);
	}
	
	/**
	 * Get TagL-H3 as SN.
	 * @param tag
	 * @return SN
	 */
	public byte[] getRingSN(Tag tag) {
		byte[] snData = null;
		byte[] data = null;
		String[] techs = tag.getTechList();
		if (techs == null) {
			return null;
		}
		
		for (String tech: techs) {
			if (tech.equals(NfcV.class.getName())) {
				data = NFCCommand.SendReadMultipleBlockCommand(tag, new byte[]{0,1}, (byte) 2, false);
				break;
			}
		}
		
		for (String tech: techs) {
			if (tech.equals(NfcA.class.getName())) {
				byte[] trunkData = TagHelper.ReadMultipleBlock(tag, (byte)4, 4);
				if (trunkData != null && trunkData[0] == 0x00 && trunkData.length > SN_HEADERCODE_LENGTH) {
					//Test the head of sn-data.
					String hex = Util.byteArray2String(trunkData, 1, (trunkData.length - 1), "");
					if (hex.startsWith(HeaderCODE)) {
						data = new byte[trunkData.length - SN_HEADERCODE_LENGTH];
						data[0] = trunkData[0];
						System.arraycopy(trunkData, (trunkData.length - SN_HEADERCODE_LENGTH), data, 1, (data.length - 1));
					}
				} 
			break;
			}
		}
		
		snData = new byte[SN_LENGTH];
		if (data != null && data[0] == 0x00 && data.length >= snData.length) {
			System.arraycopy(data, 1, snData, 0, snData.length);
		} else {
			snData = null;
		}
		return  snData;
	}
	
	/**
	 * CD-KEY will be generated by BoxUID and Random.
	 * @param bxUID
	 * @param random
	 * @return CD-KEY
	 * @throws RingCommonException
	 */
	public byte[] initRingCDK(byte[] bxUID, byte[] random) throws RingCommonException {
		return Cipher.generateCDKey(mContext, bxUID, random);
	}
	
	/**
	 * Make all blocks of ring-tag lock.
	 * @param tag
	 * @return
	 */
	public boolean makeTagReadOnly(Tag tag){
		boolean isSuccess = false;
		
		byte[] data = null;
		// Make all sections of ring-tag lock
		String[] techs = tag.getTechList();
		if (techs != null) {
			for (String tech: techs) {
				if (tech.equals(NfcV.class.getName())) {
					data = NFCCommand.SendLockMultipleSectorCommand(tag, (byte)0x01, (byte)0x12);
					break;
				}
			}
		}
		
		if (data != null) {
			byte b = 0x00;
			for (int i=0; i<data.length; i++) {
				b |= data[i];
			}
			
			if (b == 0x00) {
				isSuccess = true;
			}	
		}		
		return isSuccess;
	}
	
	/**
	 * Encrypt the data by BoxUID, then write to TagH-L2 and TagH-L3 data
	 * 
	 * @param tag
	 * @param data
	 * @throws RingCommonException
	 */
	public boolean setData(Tag tag, byte[] data) throws RingCommonException{
		boolean isSuccess = false;
		if (data.length != DATA_LENGTH) {
			return isSuccess;
		}
		
		byte[] boxUID = tag.getId();
		if (boxUID.length < BOX_UID_LENGTH) {
			byte[] b = new byte[BOX_UID_LENGTH - boxUID.length];
			boxUID = Util.appendByteArrays(b, boxUID, 1, boxUID.length);
		}
		
		// Encrypt data and write data to TagH-L2 and TagH-L3 
		byte[] encryptedData = Cipher.encryptData(mContext, boxUID, data);
		String[] techs = tag.getTechList();
		if (techs != null) {
			for (String tech: techs) {
				if (tech.equals(NfcV.class.getName())) {				
					byte[] rData = NFCCommand.SendWriteMultipleBlockCommand(tag, new byte[]{0,1}, encryptedData, false);
					if (rData != null && rData[0] == 0) {
						isSuccess = true;
					} 
					return isSuccess;
				}
			}
			for (String tech: techs) {
				if (tech.equals(NfcA.class.getName())) {				
					isSuccess = TagHelper.WriteMultipleBlock(tag, (byte)8, encryptedData);
					return isSuccess;
				}
			}
		}
		return isSuccess;
	}
	
	/**
	 * Write SN to TagH-L1 as SN
	 * @param tag
	 * @param snData
	 * @throws RingCommonException
	 */
	public boolean setRingSN(Tag tag, byte[] snData) throws RingCommonException {
		boolean isSuccess = true;
		if (snData.length != SN_LENGTH) throw new RingCommonException(RingCommonException.E_DATA_INVALID_LENGTH);
		
		String[] techs = tag.getTechList();
		if (techs != null) {
			for (String tech: techs) {
				if (tech.equals(NfcV.class.getName())) {					
					byte[] rData = NFCCommand.SendWriteMultipleBlockCommand(tag, new byte[]{0,1}, snData, false);
					if (rData == null || rData[0] != 0) {
						isSuccess = false;
					} 
					return isSuccess;
				}
			}
			for (String tech: techs) {
				if (tech.equals(NfcA.class.getName())) {				
					byte[] head = Util.hexString2ByteArrays(HeaderCODE);
					byte[] newSnData = Util.appendByteArrays(head, snData, SN_HEADERCODE_LENGTH, snData.length);
					isSuccess = TagHelper.WriteMultipleBlock(tag, (byte)4, newSnData);
					return isSuccess;
				}
			}
		}

		return false;
	}
	
	
}
