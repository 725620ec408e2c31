/*
 * Frame with a three-byte header of command, tag and errcode, followed by an optional
 * little-endian payload. create builds outgoing packets with errcode 0, parse reads received ones,
 * and toBytes writes them back out.
 */
package com.zalsavik.smartdeviceapi.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TaggedPacket
{
    public byte command;
    public byte tag;
    public byte errcode;
    public ByteBuffer payload;

    protected TaggedPacket()
    {
    }

    public static TaggedPacket create(byte command, byte tag, ByteBuffer payload)
    {
        TaggedPacket pl = new TaggedPacket();
        pl.command = command;
        pl.tag = tag;
        pl.errcode = 0;
        pl.payload = payload;
        return pl;
    }

    public static TaggedPacket parse(byte[] raw)
    {
        // Fewer than three bytes return null; exactly three bytes give a null payload.
        if (raw == null || raw.length < 3)
        {
            return null;
        }
        TaggedPacket pl = new TaggedPacket();
        pl.command = raw[0];
        pl.tag = raw[1];
        pl.errcode = raw[2];
        if (raw.length > 3)
        {
            // Copied out of raw into its own buffer, set to little-endian.
            byte[] payload = new byte[raw.length - 3];
            System.arraycopy(raw, 3, payload, 0, payload.length);
            pl.payload = ByteBuffer.wrap(payload);
            pl.payload.order(ByteOrder.LITTLE_ENDIAN);
        } else
        {
            pl.payload = null;
        }
        return pl;
    }

    public byte[] toBytes()
    {
        int length = 3;
        if (payload != null)
        {
            // The length comes from capacity, and array() writes the whole backing array, so the
            // payload must be array-backed with no unused room.
            length += payload.capacity();
        }
        ByteBuffer pl = ByteBuffer.allocate(length);
        pl.order(ByteOrder.LITTLE_ENDIAN);
        pl.put(command);
        pl.put(tag);
        pl.put(errcode);
        if (length > 3)
        {
            pl.put(payload.array());
        }
        pl.flip();

        // create(3, 7, null) gives 3, 7, 0, and an 8-byte payload makes an 11-byte frame.
        return pl.array();
    }

    @Override
    public String toString()
    {
        return "Data [command=" + command + ", tag=" + tag + ", errcode="
                + errcode + ", payload=" + payload + "]";
    }
}
