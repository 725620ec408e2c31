/*
 * Reads and writes 4-byte tag blocks through NfcA, and formats a tag with an NDEF message that
 * launches an app package. The block methods connect anew, retry after one exception, and report
 * failure as null or false. getInstance lazily creates an instance, but every other method is
 * static.
 */
package com.selsaria.common;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;

import com.selsaria.common.utils.Util;

import java.io.IOException;

public class TagHelper {
	private static final String DEFAULTLANCHAPP = "com.zalsavik.admiring";
	private static TagHelper mTagHelper = null;
	
	private TagHelper() {
	}
	
	/**
	 * Reads nHowManyBlocksToRead blocks from byLastBlockToRead onward, 16 bytes per command; e.g.
	 * start 8 with 18 blocks sends reads at 8, 12, 16, 20 and 24 and copies only 8 bytes from the
	 * last one into the 72-byte buffer.
	 */
	public static byte[] ReadMultipleBlock(Tag tag, byte byLastBlockToRead, int nHowManyBlocksToRead) {
		byte[] taReturnData = new byte[nHowManyBlocksToRead * 4];

		byte[] byData = new byte[] { (byte) 0x30, byLastBlockToRead };
		byte[] rData;
		NfcA nfcA;

		int nAmountOfBlocks = 0;

		// Each READ command returns 4 blocks
		while (nAmountOfBlocks * 4 < nHowManyBlocksToRead) {

			byData[1] = (byte) ((nAmountOfBlocks * 4) + byLastBlockToRead);

			int nErrorCount = 0;
			boolean bBlockSucced = true;
			while (bBlockSucced) {
				try {
					nfcA = NfcA.get(tag);
					nfcA.close();
					nfcA.connect();
					rData = nfcA.transceive(byData);
					if (rData != null) {
						System.arraycopy(rData, 0, taReturnData, nAmountOfBlocks * 4 * 4, taReturnData.length - nAmountOfBlocks * 4 * 4 > rData.length ? rData.length : taReturnData.length - nAmountOfBlocks * 4 * 4);
						
						bBlockSucced = false;
					}

				} catch (Exception ex) {
					nErrorCount++;
					if (nErrorCount == 2) {
						// A second exception abandons the whole read and returns null.
						return null;
					}
				}
			}
			nAmountOfBlocks++;
		}		
		
		byte[] arrReturnData = new byte[1];
		// The single zero byte of arrReturnData is put before the data, and callers read it as the
		// status at index 0.
		arrReturnData = Util.appendByteArrays(arrReturnData, taReturnData, 1, taReturnData.length);
		
		return arrReturnData;
	}

	public static boolean WriteMultipleBlock(Tag tag, byte byBlockToWrite, byte[] taDataToWrite) {
		boolean bSucceded = false;
		
		if(taDataToWrite != null){
			byte[] byData = new byte[] { (byte) 0xA2, byBlockToWrite };
			byte[] rData;
			NfcA nfcA;

			boolean bBlockSucced = true;
			int nErrorCount = 0;
			while (bBlockSucced) {
				try {

					nfcA = NfcA.get(tag);
					nfcA.close();
					nfcA.connect();

					// Only whole 4-byte groups are sent, each to the next block number; trailing
					// bytes past a multiple of 4 are not written.
					for (int i = 0; i < (taDataToWrite.length / 4); i++) {
						byData = new byte[6];
						System.arraycopy(new byte[] { (byte) 0xA2, byBlockToWrite }, 0, byData, 0, 2);
						System.arraycopy(taDataToWrite, (4 * i), byData, 2, 4);

						rData = nfcA.transceive(byData);
						if (rData != null) {

							bBlockSucced = false;
							byBlockToWrite = (byte) (byBlockToWrite + 1);
						}
					}
					return true;
				} catch (Exception ex) {
					nErrorCount++;
					// A second exception returns false; blocks written before it stay written.
					if (nErrorCount == 2) {
						return false;
					}

				}

			}
		}

		return bSucceded;

	}
	
	public static void format(Tag tag) throws FormatException, IOException {
		NdefFormatable format = NdefFormatable.get(tag);
		if (format != null) {
			format.connect();
			format.format(null);
			format.close();
		}
	}
	
	public static void format(Tag tag, String appPackage) throws FormatException, IOException {
		if (appPackage == null) {
			// A null package falls back to the default launch package.
			appPackage = DEFAULTLANCHAPP;
		}
		NdefRecord appRecord = NdefRecord.createApplicationRecord(appPackage);
		NdefMessage ndefMsg = new NdefMessage(new NdefRecord[] {appRecord});
		NdefFormatable format = NdefFormatable.get(tag);
		if (format != null) {
			format.close();
			format.connect();
			format.format(ndefMsg);
			format.close();
		} else {
			// A tag that already holds NDEF has the message written over it; a tag supporting
			// neither technology is left as it is, with no error.
			Ndef ndef = Ndef.get(tag);
			if (ndef != null) {
				ndef.close();
				ndef.connect();
				ndef.writeNdefMessage(ndefMsg);
				ndef.close();
			}
		}
	}

	public static TagHelper getInstance() {
		if (mTagHelper == null) {
			synchronized (TagHelper.class) {
			    if(mTagHelper == null) {
			    	mTagHelper = new TagHelper();
			    }
			}
		}
		return mTagHelper;
	}
}
