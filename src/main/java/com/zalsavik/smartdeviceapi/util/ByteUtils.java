/*
 * Byte helpers: a hex-character table, range copy, little-endian int reading, hex formatting, and
 * the two integrity checks DataUnit uses, a bit-serial crc16 and a 16-bit ones-complement
 * checksum.
 */
package com.zalsavik.smartdeviceapi.util;

public class ByteUtils {

	/**
	 * Indexed by ASCII code; only '0'-'9', 'a'-'f' and 'A'-'F' get values 0-15, every other entry
	 * stays 0. It is declared above the static block so the array exists when initCharToNibble
	 * fills it.
	 */
	static byte[] charToNibble = new byte[128];
	static {
		initCharToNibble();
	}
	static byte[] hexDigits = new byte[] {
		(byte) '0', (byte) '1', (byte) '2', (byte) '3',
		(byte) '4', (byte) '5', (byte) '6', (byte) '7',
		(byte) '8', (byte) '9', (byte) 'A', (byte) 'B',
		(byte) 'C', (byte) 'D', (byte) 'E', (byte) 'F'
		};
	
	static private void initCharToNibble(){
		int i, j;
        for (i = 0, j = '0'; i <= 9; i++, j++) {
        	charToNibble[j] = (byte) i;
        }
        for (i = 0, j = 'a'; i <= 5; i++, j++) {
        	charToNibble[j] = (byte) (i + 10);
        }
        for (i = 0, j = 'A'; i <= 5; i++, j++) {
        	charToNibble[j] = (byte) (i + 10);
        }
	}
	
	/**
	 * Copies data[start] through data[start + length - 1]; a range past the end throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static public byte[] copyRange(byte[] data, int start, int length){
		if (data == null) {
			return null;
		}
		byte[] ret = new byte[length];
		for(int i = start; i < (start + length); i++){
			ret[i - start] = data[i];
		}
		return ret;
	}
	
	
	/**
	 * 从低位到高位解析为 int 类型
	 */
	public static int readIntLE(byte[] bytes, int offset){
		// Each mask drops the sign extension of its byte; bytes 01 02 03 04 give 0x04030201.
		return (0x000000FF & ((int)bytes[offset+0]))
	    | (0x0000FF00 & (((int)bytes[offset+1]) << 8))
	    | (0x00FF0000 & (((int)bytes[offset+2]) << 16))
	    | (0xFF000000 & (((int)bytes[offset+3]) << 24));
	}
	
	/**
	 * 转换为以空格分隔的十六进制字符串，null 时返回空字符串
	 */
	public static String toHexString(byte[] bytes){
		// Each byte becomes a lowercase two-digit pair and the final space is cut, so {0x0A, 0xFF}
		// gives "0a ff" and an empty array gives "".
		String s = "";
		if(bytes != null){
			StringBuffer sb = new StringBuffer();
			for (byte b : bytes) {
				sb.append(String.format("%02x ", b&0xff));
			}
			s = sb.toString();
			if(s.length() > 0) {
				s = s.substring(0, s.length() - 1);
			}
			return s;
		}
		return s;
	}
	
	
	
	/** crc16多项式16bit */
	static int CrcPoly = 0x8005;
	
	/**
	 * crc16校验，多项式为：0x8005
	 * 位顺序与字节顺序都是从高位到底位
	 * @param dataInputByte 计算数据缓冲区
	 * 返回值为计算出来的crc
	 */
	public static short crc16(byte[] dataInputByte){
		if(dataInputByte == null){
			return 0;
		}
		// Shifts in each bit, most significant first, and XORs the polynomial when a 1 leaves the
		// top; the start value is 0, there is no final XOR, and empty input returns 0. crc_reg >>
		// 15 sign-extends, so a set top bit reads as -1, which is non-zero.
		short crc_reg = 0x0000;
		int length = dataInputByte.length;
		int loop = 0;
		int crc_high_bit = 0;
		
		while(length > 0) {
			crc_high_bit = (crc_reg >> 15);
			crc_reg <<= 1;
			crc_reg |=  ((dataInputByte[dataInputByte.length - length] >> (7 - loop)) & 0x01);
			loop++;
			if (loop > 7) {
				loop = 0;
				length--;
			}
			if (crc_high_bit != 0) {
				crc_reg ^= CrcPoly;
			}
		}
		return crc_reg;
	}
	
	/**
	 * @Purpose：计算包的头部校验
	 */
	public static short checksum(final byte[] buffer) {
		long sum = 0;
		if (buffer != null) {
			int length = buffer.length;
			for (int i = 0; i < length - 1; i += 2) {
				// Pairs form little-endian words, so {0x01, 0x02} adds 0x0201; an odd last byte is
				// added as a low byte below.
				sum += ((buffer[i + 1] << 8) & 0xFF00 | (buffer[i] & 0xFF));
			}
			if (length % 2 == 1) {
				sum += (buffer[length - 1] & 0xFF);
			}
			// 高 16 位折叠到低 16 位
			long folded = (sum & 0xFFFF) + (sum >> 16);
			// The second fold absorbs any carry from the first; null or empty input returns
			// (short) ~0, which is -1.
			sum = folded + (folded >> 16);
		}
		return (short) ~sum;
	}
}
