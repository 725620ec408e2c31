/*
 * Holds one module frame and converts it in both directions: create builds an outgoing packet with
 * errcode 0, parse splits received bytes, and toBytes writes the fields back out.
 */
package com.zalsavik.smartdeviceapi.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Frame layout: command and errcode bytes, followed by an optional little-endian payload. Unlike
 * TaggedPacket, it has no tag byte.
 */
public class ShortPacket
{
    public byte command;
    public byte errcode;
    public ByteBuffer payload;

    protected ShortPacket()
    {
    }

    public static ShortPacket create(byte command, ByteBuffer payload)
    {
        ShortPacket pl = new ShortPacket();
        pl.command = command;
        pl.errcode = 0;
        pl.payload = payload;
        return pl;
    }

    public static ShortPacket parse(byte[] raw)
    {
        // Fewer than two bytes cannot hold command and errcode, so null is returned.
        if (raw == null || raw.length < 2)
        {
            return null;
        }
        ShortPacket pl = new ShortPacket();
        pl.command = raw[0];
        pl.errcode = raw[1];
        if (raw.length > 2)
        {
            // The payload is copied into its own array and set to little-endian, so multi-byte
            // reads follow that order.
            byte[] payload = new byte[raw.length - 2];
            System.arraycopy(raw, 2, payload, 0, payload.length);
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
        int length = 2;
        if (payload != null)
        {
            // The length comes from capacity, not remaining, and array() writes the whole backing
            // array, so the payload must be array-backed and exactly that size.
            length += payload.capacity();
        }
        ByteBuffer pl = ByteBuffer.allocate(length);
        pl.order(ByteOrder.LITTLE_ENDIAN);
        pl.put(command);
        pl.put(errcode);
        if (length > 2)
        {
            pl.put(payload.array());
        }
        pl.flip();

        // Command 17, errcode 0 and payload {2} give the bytes 17, 0, 2.
        return pl.array();
    }

    @Override
    public String toString()
    {
        return "Data [command=" + command + ", errcode="
                + errcode + ", payload=" + payload + "]";
    }
}
