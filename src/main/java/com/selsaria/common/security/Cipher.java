package com.selsaria.common.security;

import android.content.Context;

import com.selsaria.common.exception.RingCommonException;
import com.selsaria.common.utils.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 
 * This is the security tool for customer.
 * 
 */
public class Cipher {
	
	/**
	 * Load the security libraries by the Android format.
	 * @param context The context of the running app for security detection
	 * @return Returns the detection value from the library, or -1 on failure
	 */
	public static int loadLibs(Context context) {
		int detectVal = -1;
		try {
			NativeSecure.loadLibs();
			detectVal = NativeSecure.detect(context, -1, -1);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return detectVal;
	}
	
	/**
	 * Decrypts the admin id data in the native library and checks it against
	 * the MD5 signature of the given id.
	 * @param context The context of the running app for security detection
	 * @return Returns the binary data of the new id 
	 * @throws RingCommonException
	 */
	public static byte[] decryptAdminID(Context context, byte[] adminId,
			byte[] encryptedData) throws RingCommonException {
		if (adminId != null && encryptedData != null) {
			if ((adminId.length != 8) || (encryptedData.length != 32)) {
				throw new RingCommonException(
						RingCommonException.E_DATA_INVALID_LENGTH);
			}

			/* decrypt given data with the same id and compare with current one */
			ByteBuffer output = ByteBuffer.allocate(256);
			int ret = NativeSecure.decryptData(context,
					ByteBuffer.wrap(adminId), ByteBuffer.wrap(encryptedData),
					output);
			if (ret != 0) {
				throw new RingCommonException(
						RingCommonException.E_SECURITY_ERROR + ret);
			}

			/* check decrypted data is correct or not */
			String hexStrNewAdminId = new String(output.array()).substring(0,
					output.limit());
			byte[] newAdminId = Util.hexString2ByteArrays(hexStrNewAdminId);

			byte[] signature = md5Digest(adminId);
			int i;
			for (i = newAdminId.length - 1; 
					i >= newAdminId.length - 16; i--) {
				if (signature[i - 16] != newAdminId[i]) {
					break;
				}
			}
			if (i >= newAdminId.length - 16) {
				throw new RingCommonException(
						RingCommonException.E_DATA_MISMATCHES_DATA);
			}

			return newAdminId;
		}
		throw new RingCommonException(RingCommonException.E_DATA_ILLEGAL_DATA);
	}
	
	/**
	 * Encrypt data with user id, appending the MD5 signature of the id first
	 * @param context The context of the running app for security detection
	 * @param ptr_usr_id The user id, 8 bytes long
	 * @param data The data to encrypt, 52 bytes long
	 * @return Returns the encrypted data in binary format
	 * @throws RingCommonException
	 */
	public static byte[] encryptData(Context context, byte[] ptr_usr_id,
			byte[] data) throws RingCommonException {
		if (ptr_usr_id != null && data != null) {
			if ((ptr_usr_id.length != 8) || (data.length != 52)) {
				throw new RingCommonException(
						RingCommonException.E_DATA_INVALID_LENGTH);
			}

			/* append the MD5 signature of the id to the data */
			byte[] tmp = new byte[72];
			System.arraycopy(data, 0, tmp, 0, 52);
			byte[] signature = md5Digest(ptr_usr_id);
			System.arraycopy(signature, 0, tmp, 52, 16);

			/* encrypt data */
			ByteBuffer output = ByteBuffer.allocate(256);
			int ret = NativeSecure.encryptData(context,
					ByteBuffer.wrap(ptr_usr_id), ByteBuffer.wrap(tmp), output);
			if (ret != 0) {
				throw new RingCommonException(
						RingCommonException.E_SECURITY_ERROR + ret);
			}

			/* convert encrypted data to binary format */
			String hexStrEncryptedData = new String(output.array()).substring(0,
					output.limit());
			byte[] outputData = Util.hexString2ByteArrays(hexStrEncryptedData);

			return outputData;
		}
		throw new RingCommonException(RingCommonException.E_DATA_ILLEGAL_DATA);

	}
	
	/**
	 * Decrypts data in the native library and checks the embedded MD5 signature
	 * against the given id.
	 * @param context The context of the running app for security detection
	 * @return Returns the decrypted data 
	 * @throws RingCommonException
	 */
	public static byte[] decryptData(Context context, byte[] adminId,
			byte[] encryptedData) throws RingCommonException {
		if (adminId != null && encryptedData != null) {
			if ((adminId.length != 8) || (encryptedData.length != 72)) {
				throw new RingCommonException(
						RingCommonException.E_DATA_INVALID_LENGTH);
			}

			ByteBuffer output = ByteBuffer.allocate(256);
			int ret = NativeSecure.decryptData(context,
					ByteBuffer.wrap(adminId), ByteBuffer.wrap(encryptedData),
					output);
			if (ret != 0) {
				throw new RingCommonException(
						RingCommonException.E_SECURITY_ERROR + ret);
			}

			/* check decrypted data is correct or not */
			String hexStrData = new String(output.array()).substring(0,
					output.limit());
			byte[] decryptData = Util.hexString2ByteArrays(hexStrData);

			byte[] signature = md5Digest(adminId);
			int i;
			for (i = decryptData.length - 4 - 1; 
					i >= decryptData.length - 4 - 16; i--) {
				if (signature[i - 52] != decryptData[i]) {
					break;
				}
			}
			if (i >= decryptData.length - 4 - 16) {
				throw new RingCommonException(
						RingCommonException.E_DATA_MISMATCHES_DATA);
			}

			return decryptData;
		}
		throw new RingCommonException(RingCommonException.E_DATA_ILLEGAL_DATA);

	}
	
	/**
	 * Generates a new CDKey in the native library.
	 * @param context The context of the running app for security detection
	 * @param new_id The initial binary data, 7 bytes long
	 * @param identity The identity data, 7 bytes long
	 * @return Returns the generated CDKey, or null if an argument is null
	 * @throws RingCommonException
	 */
	public static byte[] generateCDKey(Context context, byte[] new_id, byte[] identity)
			throws RingCommonException {
		byte[] cd_key = null;

		if ((new_id != null) && (identity != null)) {
			if (new_id.length != identity.length || new_id.length != 7) {
				throw new RingCommonException(
						RingCommonException.E_DATA_INVALID_LENGTH);
			}

			ByteBuffer output = ByteBuffer.allocate(256);

			int ret = NativeSecure.generateCDKey(context,
					ByteBuffer.wrap(new_id), ByteBuffer.wrap(identity), output);
			if (ret != 0) {
				throw new RingCommonException(
						RingCommonException.E_SECURITY_ERROR + ret);
			}

			/* convert generated CDKey to binary format */
			String hexConditionalPassword = new String(output.array())
					.substring(0, output.limit());
			cd_key = Util.hexString2ByteArrays(hexConditionalPassword);
		}

		return cd_key;
	}
	
	private static byte[] md5Digest(byte[] id) 
			throws RingCommonException {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(id);
			byte[] signature = md5.digest();
			return signature;
		} catch (NoSuchAlgorithmException e) {
			throw new RingCommonException(e);
		}
	}
	
	public static byte[] encryptCDKey(Context context, byte[] cdKey) 
			throws RingCommonException {
		if (cdKey != null) {

			if ((cdKey.length != 32)) {
				throw new RingCommonException(
						RingCommonException.E_DATA_INVALID_LENGTH);
			}

			/* encrypt data */
			ByteBuffer output = ByteBuffer.allocate(256);
			int ret = NativeSecure.encryptCDKey(context, 
					ByteBuffer.wrap(cdKey), output);
			if (ret != 0) {
				throw new RingCommonException(
						RingCommonException.E_SECURITY_ERROR + ret);
			}

			/* convert encrypted data to binary format */
			String hexStrEncryptedData = new String(output.array()).substring(0,
					output.limit());
			byte[] outputData = Util.hexString2ByteArrays(hexStrEncryptedData);

			return outputData;
		}
		throw new RingCommonException(RingCommonException.E_DATA_ILLEGAL_DATA);
	}

	public static byte[] decryptCDKey(Context context, byte[] encryptedCDKey) 
			throws RingCommonException {
		if (encryptedCDKey != null) {

			if ((encryptedCDKey.length != 32)) {
				throw new RingCommonException(
						RingCommonException.E_DATA_INVALID_LENGTH);
			}

			/* decrypt CDKey */
			ByteBuffer output = ByteBuffer.allocate(256);
			int ret = NativeSecure.decryptCDKey(context, 
					ByteBuffer.wrap(encryptedCDKey), output);
			if (ret != 0) {
				throw new RingCommonException(
						RingCommonException.E_SECURITY_ERROR + ret);
			}

			/* convert decrypted CDKey to binary format */
			String hexStrDecryptedCDKey = new String(output.array()).substring(0,
					output.limit());
			byte[] decryptedCDKey = Util.hexString2ByteArrays(hexStrDecryptedCDKey);

			return decryptedCDKey;
		}
		throw new RingCommonException(RingCommonException.E_DATA_ILLEGAL_DATA);
	}

	public static boolean certificationCDKey(Context context,
			byte[] oldID, byte[] registCDKey) throws RingCommonException {

		boolean ret = true;
		if (oldID != null && registCDKey != null) {
			if ((registCDKey.length != 32) || (oldID.length != 7)) {
				throw new RingCommonException(
						RingCommonException.E_DATA_INVALID_LENGTH);
			}

			int status = NativeSecure.certificationCDKey(context, ByteBuffer.wrap(oldID),
					ByteBuffer.wrap(registCDKey));
			if (status != 0) {
				throw new RingCommonException(
						RingCommonException.E_SECURITY_ERROR + status);
			}
		} else {
			throw new RingCommonException(RingCommonException.E_DATA_ILLEGAL_DATA);
		}

		return ret;
	}
	
	public static int genCheckSum(Context context, byte[] inBuffer)
			throws RingCommonException {
		int retVal;
		if (inBuffer != null) {
			retVal = NativeSecure.genCheckSum(context, ByteBuffer.wrap(inBuffer));
		} else {
			throw new RingCommonException(RingCommonException.E_DATA_ILLEGAL_DATA);
		}
		return retVal;
	}
	
	public static int genCrc16(Context context, byte[] inBuffer)
			throws RingCommonException {
		int retVal;
		if (inBuffer != null) {
			retVal = NativeSecure.genCrc16(context, ByteBuffer.wrap(inBuffer));
		} else {
			throw new RingCommonException(RingCommonException.E_DATA_ILLEGAL_DATA);
		}
		return retVal;
	}
}
