package com.selsaria.common.utils;

/**
 * Hex and two-byte block number conversions for the NFC commands.
 */
public class Helper {

	public static String ConvertHexByteArrayToString(byte[] bytes) {
		return Util.byteArray2String(bytes, 0, -1, "");
	}

	public static int Convert2bytesHexaFormatToInt(byte[] bytes) {
		return ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
	}

	public static byte[] ConvertIntTo2bytesHexaFormat(int number) {
		return new byte[] { (byte) (number >> 8), (byte) number };
	}
}
