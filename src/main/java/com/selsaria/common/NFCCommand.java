/*
 * Sends raw request frames to a tag through NfcV and returns the tag's raw response, whose first
 * byte callers treat as a status, with 0x00 meaning success. Each single-frame method gets NfcV,
 * closes and reconnects it, and transceives. It leaves its loop on a status of 0 or 1, or after a
 * fixed number of exceptions. The multi-block lock and write methods call the single-block ones
 * once per block. Two-byte addresses are sent with index 1 first.
 */
package com.selsaria.common;

import android.nfc.Tag;
import android.nfc.tech.NfcV;
import android.util.Log;

import com.selsaria.common.utils.Helper;

public class NFCCommand{
	/**
	 * Locks TotalSector consecutive blocks from intialBlockID and returns each block's first
	 * response byte in order; e.g. start 0x01 with 0x12 blocks locks blocks 1 through 18.
	 */
	public static byte[] SendLockMultipleSectorCommand(Tag tag, byte intialBlockID, byte TotalSector) {		
		byte block = 0;
		byte[] rData = new byte[TotalSector];		
		byte[] rDataTemp = new byte[1];
		rDataTemp[0] = (byte)0xFF;	
		
		for(int i=0;i<TotalSector;i++){
			block = (byte) (intialBlockID + i);
			rDataTemp = NFCCommand.SendLockSectorCommand(tag, block);
			rData[i] = rDataTemp[0];
		}
		
		return rData;
	}
	
	public static byte[] SendLockSectorCommand(Tag tag, byte targetBlock) {
		byte rData[] = new byte[] { (byte) 0xFF };
		byte byData[] = new byte[] { (byte) 0x02, (byte) 0x22, targetBlock };
		NfcV nfcV;

		boolean bloop = true;
		int nErrorCount = 0;

		while (bloop) {
			try {
				nfcV = NfcV.get(tag);
				nfcV.close();
				nfcV.connect();
				rData = nfcV.transceive(byData);
				if (rData[0] == 0 || rData[0] == 1) {
					bloop = false;
				}
			} catch (Exception ex) {
				nErrorCount++;
				// Only one exception is tolerated; the method then returns the initial 0xFF, or
				// the last response if one was stored.
				if (nErrorCount == 1) {
					bloop = false;
				}
			}
		}
		return rData;
	}
	
	public static byte[] SendReadSingleBlockCommand(Tag tag, byte[] unTagAddress, boolean bLongRange) {
		byte rData[] = new byte[] { (byte) 0x0A };
		byte byData[];
		NfcV nfcV;
		// Long-range frames carry both address bytes, index 1 then index 0; short frames carry
		// only index 1.
		if (bLongRange)
			byData = new byte[] { (byte) 0x0A, (byte) 0x20, unTagAddress[1], unTagAddress[0] };
		else
			byData = new byte[] { (byte) 0x02, (byte) 0x20, unTagAddress[1] };
		boolean bloop = true;
		int nErrorCount = 0;
		while (bloop) {
			try {
				nfcV = NfcV.get(tag);
				nfcV.close();
				nfcV.connect();
				rData = nfcV.transceive(byData);				
				if (rData[0] == 0 || rData[0] == 1) {
					Log.i("NFCCOmmand", "SENDED Frame : "+Helper.ConvertHexByteArrayToString(byData));					
					bloop = false;
				}				
			} catch (Exception ex) {				
				nErrorCount++;	
				Log.i("NFCCOmmand", "Response Read Single Block"+Helper.ConvertHexByteArrayToString(rData));
				// On the first exception the method returns rData at once, which is still the
				// single byte 0x0A unless an earlier pass stored a response.
				if (nErrorCount == 1) {
					Log.i("Exception","Exception "+ex.getMessage());
					return rData;
				}
			}
		}
		Log.i("NFCCOmmand", "Response Read Sigle Block"+Helper.ConvertHexByteArrayToString(rData));
		return rData;
	}
	
	public static byte[] SendReadMultipleBlockCommand(Tag tag, byte[] taInitialBlockID, byte byLastBlockToRead, boolean bLongRange) {
		byte rData[] = new byte[] { (byte) 0x01 };
		byte byData[];
		boolean ReadBlockAlligned = false;	
				
		if (bLongRange) {
			byData = new byte[5];
			byData[0] = (byte) 0x0A;
			byData[1] = (byte) 0x23;
			byData[2] = taInitialBlockID[1];
			byData[3] = taInitialBlockID[0];
			byData[4] = byLastBlockToRead;
		}else {
			byData = new byte[4];
			byData[0] = (byte) 0x00;
			byData[1] = (byte) 0x23;
			byData[2] = taInitialBlockID[1];
			byData[3] = byLastBlockToRead;
		}	
		
		NfcV nfcV;
		boolean bloop = true;
		int nErrorCount = 0;
		while (bloop) {
			try {
				nfcV = NfcV.get(tag);
				nfcV.close();
				nfcV.connect();
				rData = nfcV.transceive(byData);

				if (rData[0] == 0 || rData[0] == 1) {
					bloop = false;
				}
			} catch (Exception ex) {
				nErrorCount++;
				// After the second exception the frame is rebuilt with the tag UID and the range
				// widened to multiples of 4, and ReadBlockAlligned marks the result for trimming;
				// e.g. start 6 and last 9 become 4 and 12.
				if (nErrorCount == 2) {					
					//Retry as an addressed command with the block range aligned to multiples of 4
					byte[] arrUID = tag.getId();															
					byData = new byte[(4+ arrUID.length)];
					byData[0] = (byte)0x20;
					byData[1] = (byte)0x23;					
					byData[byData.length-2]= (taInitialBlockID[1]%4)==0?taInitialBlockID[1]:(byte) (((taInitialBlockID[1]/4))*4);
					byData[byData.length-1]= (byLastBlockToRead%4)==0?byLastBlockToRead:(byte)(((byLastBlockToRead/4)+1)*4);
													
					for(int i=0; i<arrUID.length;i++){
						byData[i+2] = arrUID[i];
					}
					ReadBlockAlligned = true;
				}
				// On the fifth exception the method returns the last response, or the initial
				// 0x01.
				if (nErrorCount == 5) {
					Log.i("NFCCOmmand", "Error when try to read from address  "+(int) taInitialBlockID[0]+" "+(int) taInitialBlockID[1]);
					return rData;
				}
			}
		}
		
		if (ReadBlockAlligned){									
			// The aligned read began at a multiple of 4, so the status byte plus 4 bytes per
			// skipped block are dropped; start 6 gives offset 1 + 2*4 = 9. Then up to
			// byLastBlockToRead*4 bytes are kept, clipped to what follows that offset.
			int startOffset = 1 + (taInitialBlockID[1]%4) *4;
			int available = Math.max(0, rData.length - startOffset);
			int copyLength = Math.min(Math.max(0, byLastBlockToRead * 4), available);
			byte[] tempData = new byte[copyLength+1];		
			//Copy the error response
			tempData[0] = rData[0];

			//Skip the blocks read before the requested start block
			System.arraycopy(rData, startOffset, tempData, 1, tempData.length-1);
			
			rData = tempData;			
		}
		return rData;
	}

	public static byte[] SendWriteSingleBlockCommand(Tag tag, byte[] unTagAddress, byte[] unData, boolean bLongRange) {
		byte rData[] = new byte[] { (byte) 0xFF };
		byte byData[];
		NfcV nfcV;
		// Four data bytes follow the address, so unData must hold at least four.
		if (bLongRange)
			byData = new byte[] { (byte) 0x0A, (byte) 0x21, unTagAddress[1], unTagAddress[0], unData[0], unData[1], unData[2], unData[3] };
		else
			byData = new byte[] { (byte) 0x02, (byte) 0x21, unTagAddress[1], unData[0], unData[1], unData[2], unData[3] };
		boolean bloop = true;
		int nErrorCount = 0;

		while (bloop) {
			try {
				nfcV = NfcV.get(tag);
				nfcV.close();
				nfcV.connect();
				rData = nfcV.transceive(byData);

				if (rData[0] == 0 || rData[0] == 1) {
					bloop = false;
				}

			} catch (Exception ex) {
				nErrorCount++;
				if (nErrorCount == 1) {
					bloop = false;
				}
			}
		}
		return rData;
	}

	public static byte[] SendWriteMultipleBlockCommand(Tag tag, byte[] taInitialBlock, byte[] taData, boolean bLongRange) {
		byte rData[] = new byte[] { (byte) 0x01 };
		int dataPaddingLength = taData.length;
		//Ensure we send data with bytes number multiple of 4 - add padding if needed
		while (dataPaddingLength%4 != 0){			
			dataPaddingLength++;
		}
		
		byte[] taDataPulse = new byte[dataPaddingLength];
		
		for (int i=0;i<dataPaddingLength;i++){
			if (i<taData.length)
				taDataPulse[i] = taData[i];
			else
				//add padding with 0xFF
				taDataPulse[i] = (byte)0xFF;
		}
		
		byte[] unDataPulse = new byte[] { (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
		
		int initialBlock = Helper.Convert2bytesHexaFormatToInt(taInitialBlock);
		
		byte[] unTagAddress = Helper.ConvertIntTo2bytesHexaFormat(initialBlock);
		
		// unBlockAddress keeps the current chunk's address while initialBlock is advanced and
		// re-encoded for the next chunk.
		for (int i = 0; i < taDataPulse.length; i += 4) {
			unDataPulse[0] = taDataPulse[i];
			unDataPulse[1] = taDataPulse[i + 1];
			unDataPulse[2] = taDataPulse[i + 2];
			unDataPulse[3] = taDataPulse[i + 3];
			
			long nCountReTry = 0;
			byte[] unBlockAddress = new byte[] { unTagAddress[0], unTagAddress[1] };
			initialBlock = initialBlock + 1;
			unTagAddress = Helper.ConvertIntTo2bytesHexaFormat(initialBlock);
			// The reset forces at least one send, since rData may still hold the previous block's
			// 0x00; each block gets at most three attempts.
			rData[0] = 0x01;
			while (rData[0] != 0x00 && nCountReTry <= 2) {
				rData = SendWriteSingleBlockCommand(tag, unBlockAddress, unDataPulse, bLongRange);
				nCountReTry++;
			}
			
			// The first block that still fails stops the write and its response is returned;
			// earlier blocks stay written. With empty taData no block is sent and 0x01 is
			// returned.
			if (rData[0] != 0x00)
				break;

		}

		return rData;
	}
}
