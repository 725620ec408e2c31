/*
 * Defines the module wire format: a command byte, then an errcode byte, then an optional payload.
 * create and createWithPayload build outgoing packets, toBytes serializes them and parse reads
 * incoming ones. The factory methods take errcode before command, but on the wire command comes
 * first.
 */
package com.zalsavik.smartdeviceapi.protocol;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Packet {

	public byte command;
	public byte errcode;
	public byte[] payload;

	protected Packet() {

	}

	public static Packet create(byte errcode, byte command) {
		Packet packet = new Packet();
		packet.command = command;
		packet.errcode = errcode;
		return packet;
	}

	public static Packet createWithPayload(byte errcode, byte command,
			byte[] payload) {
		Packet packet = new Packet();
		packet.command = command;
		packet.errcode = errcode;
		packet.payload = payload;
		return packet;
	}

	public static Packet parse(byte[] data) {
		Packet packet = null;
		// Input of two bytes or fewer returns null. For example, {0x01, 0x00} yields no packet.
		if (data != null && data.length > 2) {
			packet = new Packet();
			packet.command = data[0];
			packet.errcode = data[1];
			if (data.length > 2) {
				byte[] array = new byte[data.length - 2];
				System.arraycopy(data, 2, array, 0, array.length);
				packet.payload = array;
			} else {
				packet.payload = null;
			}
		}

		return packet;
	}

	public byte[] toBytes() {
		ByteBuffer data;
		// A null payload or an empty payload both give two bytes, and the payload put below is
		// skipped.
		int dataLength = (payload == null) ? 2 : payload.length + 2;
		data = ByteBuffer.allocate(dataLength);
		// Only single bytes and a byte array are written, so the byte order has no effect.
		data.order(ByteOrder.LITTLE_ENDIAN);
		data.put(command);
		data.put(this.errcode);
		if(dataLength>2){
			data.put(this.payload);
		}
		
		((Buffer) data).flip();

		// Returns the whole backing array, whose length is exactly dataLength, regardless of the
		// flip.
		return data.array();
	}

	@Override
	public String toString() {
		// The payload is printed with the array's default toString, which shows its identity and
		// not its contents.
		return "Data [command=" + command + ", errcode=" + errcode
				+ ", payload=" + payload + "]";
	}

}
