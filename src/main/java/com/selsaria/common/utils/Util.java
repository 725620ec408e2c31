/*
 * Converts between byte arrays and hex text and joins byte arrays. A 128-entry table, filled once
 * when the class loads, maps ASCII hex digits to their values for parsing, while formatting relies
 * on Integer.toHexString.
 */
package com.selsaria.common.utils;

public class Util
{
    public static final byte END = -1;
    
    static byte[] mask;
    static
    {
    	mask = new byte[128];
    	initMask();
    }

    public static byte[] appendByteArrays(byte[] src, byte[] tail, int srcLen, int tailLen)
    {
        // Clamping keeps the copy inside src; tailLen is used unchanged, so it must not exceed
        // tail.length.
        if (srcLen > src.length) srcLen = src.length;
        
    	byte result[] = new byte[srcLen + tailLen];
        if (srcLen > 0)
            System.arraycopy(src, 0, result, 0, srcLen);
        System.arraycopy(tail, 0, result, srcLen, tailLen);
        return result;
    }

    public static String byteArray2String(byte bytes[], int offset, int char_count, String insert)
    {
        if (bytes == null) return null;
    	// -1 means from offset to the end of the array.
    	if (char_count == -1)
            char_count = bytes.length - offset;
		StringBuffer result = new StringBuffer();
		// Adding 256 yields three hex digits, so substring(1) keeps two with a leading zero: 0x0A
		// becomes 266, "10a", "0a".
		for (int counter = offset; counter < offset + char_count; counter++)
			result.append(insert + Integer.toHexString((bytes[counter] & 0xff) + 256).substring(1));

		return result.toString();
    }
    
    private static void initMask()
    {
		// Entries for '0'-'9', 'a'-'f' and 'A'-'F' get values 0 to 15; all other entries stay 0.
		for (int counter = 0; counter <= 9; counter++)
			mask[counter + 48] = (byte)counter;
	
		for (int counter = 0; counter <= 5; counter++)
			mask[counter + 97] = (byte)(counter + 10);
	
		for (int counter = 0; counter <= 5; counter++)
			mask[counter + 65] = (byte)(counter + 10);
    }

    public static byte[] hexString2ByteArrays(String str)
    {
        byte[] result = new byte[str.length()/2];
        char chars[] = str.toCharArray();
        
        for (int i = 0; i < result.length; i++)
        {
            int idx = i * 2;
        	// The even character gives the high nibble and the odd one the low nibble, so "7f"
        	// becomes 0x7F; a trailing odd character is ignored.
        	result[i] =  (byte)((toByte(chars[idx]) << 4) | toByte(chars[idx + 1]));
        }
        return result;
    }

    private static byte toByte(char c)
    {
		// A character at or above 128 throws ArrayIndexOutOfBoundsException.
		return mask[c];
    }
    
    static byte[] asciiMask = new byte[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' }; 
}
