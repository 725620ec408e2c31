/*
 * Splits a 4-byte value into six bit fields of 6, 6, 5, 5, 4 and 6 bits, lowest bits first,
 * covering all 32 bits.
 */
package com.zalsavik.smartdeviceapi.protocol;

import com.zalsavik.smartdeviceapi.util.ByteUtils;

public class PackedFields
{
    public byte bits0to5;
    public byte bits6to11;
    public byte bits12to16;
    public byte bits17to21;
    public byte bits22to25;
    public byte bits26to31;

    /**
     * One shared object: every successful decode overwrites and returns it.
     */
    private static PackedFields instance;

    public static PackedFields decode(byte[] data)
    {
        // Any other length returns null and leaves the shared object unchanged.
        if (data.length != 4)
        {
            return null;
        }
        if (instance == null)
        {
            instance = new PackedFields();
        }

        int src = ByteUtils.readIntLE(data, 0);
        instance.bits0to5 = (byte) (src & 0x3F);
        instance.bits6to11 = (byte) ((src >> 6) & 0x3F);
        instance.bits12to16 = (byte) ((src >> 12) & 0x1F);
        instance.bits17to21 = (byte) ((src >> 17) & 0x1F);
        instance.bits22to25 = (byte) ((src >> 22) & 0x0F);
        instance.bits26to31 = (byte) ((src >> 26) & 0x3F);

        return instance;
    }
}
