/*
 * Reads Bluetooth LE advertisement data, which is a run of structures, each a length byte, then a
 * type byte, then length minus one data bytes. parseSections maps each type to its data. parseAd
 * pulls the manufacturer id and the complete local name into a DeviceInfo. Each method walks the
 * whole record on its own and stops at a zero length or at a structure that would run past the
 * end.
 */
package com.zalsavik.smartdeviceapi.manager;

import android.annotation.SuppressLint;
import android.util.Log;

import com.zalsavik.smartdeviceapi.model.DeviceInfo;
import com.zalsavik.smartdeviceapi.util.ByteUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

/**
 * The advertisement parser
 * 
 */
public class AdvertisementParser {

    /**
     * Returns null for null input and an empty map for empty input. E.g. 03 FF 53 4D 02 01 06 maps
     * 0xFF to 53 4D and 0x01 to 06. Each stored buffer's position is left at its end, so readers
     * use array() or capacity() rather than remaining().
     */
    @SuppressLint("UseSparseArrays")
    public static HashMap<Byte, ByteBuffer> parseSections(byte[] data) {
        if (data != null) {
            int index = 0;
            HashMap<Byte, ByteBuffer> sections = new HashMap<Byte, ByteBuffer>();
            while (index < data.length) {
                int section_length = data[index] & 0xFF;
                if (section_length == 0) {
                    break;
                }
                index++;
                if (section_length > data.length - index) {
                    break;
                }
                byte[] chunk = ByteUtils.copyRange(data, index, section_length);
                index += section_length;
                sections = putSection(chunk, sections);
            }
            return sections;
        } else {
            return null;
        }
    }

    /**
     * Only the first manufacturer section (type 0xFF) is kept, while a later section of any other
     * type replaces an earlier one of the same type. A section of length one stores an empty
     * buffer.
     */
    private static HashMap<Byte, ByteBuffer> putSection(byte[] section,
            HashMap<Byte, ByteBuffer> sections) {
        ByteBuffer ret = ByteBuffer.allocate(section.length - 1);
        Byte type = section[0];
        if (type == (byte) 0xFF && sections.get((byte) 0xFF) != null) {
            return sections;
        } else {
            for (int i = 1; i < section.length; i++) {
                ret.put(section[i]);
            }
            sections.put(type, ret);
            return sections;
        }
    }

    /**
     * Reads the first two data bytes of each 0xFF structure as a big-endian short, so a later one
     * overwrites it, and puts the complete local name in the address field. E.g. 03 FF 53 4D sets
     * flags to 0x534D. The loop needs more than two bytes left, so a trailing structure shorter
     * than three bytes is not read.
     */
    public static DeviceInfo parseAd(byte[] adv_data) {
        DeviceInfo fromAd = new DeviceInfo();
        ByteBuffer buffer = ByteBuffer.wrap(adv_data).order(ByteOrder.BIG_ENDIAN);
        Log.e("ParsedAd", "ParsedAd BUFF: " + buffer);
        while (buffer.remaining() > 2) {
            int length = buffer.get() & 0xFF;
            if (length == 0)
                break;

            byte type = buffer.get();
            length -= 1;
            if (length > buffer.remaining())
                break;

            switch (type) {

                case (byte) 0xFF:  // Custom Manufacturer Data
                    if (length >= 2) {
                        fromAd.flags = buffer.getShort();
                        length -= 2;
                    }
                    break;
                case 0x09: // Complete local name
                    byte[] bytes = new byte[length];
                    buffer.get(bytes, 0, length);
                    length = 0;
                    fromAd.address = new String(bytes).trim();
                    break;
            }

            // Skips any bytes of this structure not consumed above, which leaves the position on
            // the next length byte; other types are skipped whole this way.
            if (length > 0) {
                ((Buffer) buffer).position(buffer.position() + length);
            }
        }
        return fromAd;
    }
}
