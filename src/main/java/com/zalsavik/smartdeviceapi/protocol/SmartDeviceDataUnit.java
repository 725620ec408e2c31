/*
 * Encodes and decodes a device packet laid out as a 12-byte little-endian head, a body, and a
 * trailing 2-byte CRC. build fills the head and computes a checksum over the head bytes while the
 * checksum field is still 0. It then takes a CRC16 over the head plus body, which is head.length
 * bytes, and stores it for toBytes to write last. parse reads the same layout back, checks the
 * length field, recomputes the CRC over the first head.length bytes, and requires the checksum of
 * the received 12 head bytes to come out 0. Each rejected packet is logged to stderr and yields
 * null.
 */
package com.zalsavik.smartdeviceapi.protocol;

import com.selsaria.common.RingCommonManager;
import com.selsaria.common.exception.RingCommonException;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Random;

public class SmartDeviceDataUnit {
	
	/**
	 * Written as the first byte of every built head; parse compares the first received byte
	 * against it and logs a mismatch.
	 */
	private static final char VERSION = 0x1C;
	/**
	 * One byte each for version and service type plus five shorts gives 1 + 1 + 5 × 2 = 12 bytes.
	 */
	private static final short HEAD_LENGTH = 12;
	/**
	 * Seeded with the current time; supplies the identification field of each built packet.
	 */
	private static final Random random = new Random(System.currentTimeMillis());
	
	/**
	 * Public fields in the order they appear on the wire.
	 */
	public static class Head {
		public Byte version; 
		public Byte service_type;
		public short length;
		public short identification;
		public short flags_and_offset;
		public short mod_id;
		public short checksum;
		
		public Head() {
			
		}
		
		/**
		 * Produces the 12 head bytes, little-endian, used as checksum input in build.
		 */
		public byte[] toBytes() {
			ByteBuffer buffer = ByteBuffer.allocate(HEAD_LENGTH);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			buffer.put(version);
			buffer.put(service_type);
			buffer.putShort(length);
			buffer.putShort(identification);
			buffer.putShort(flags_and_offset);
			buffer.putShort(mod_id);
			buffer.putShort(checksum);
			((Buffer) buffer).flip();
			return buffer.array();
		}

		@Override
		public String toString() {
			return "Head [version=" + version + ", service_type=" + service_type + ", length="
					+ length + ", identification=" + identification + ", flags_and_offset="
					+ flags_and_offset + ", mod_id=" + mod_id + ", checksum=" + checksum
					+ "]";
		}
	}
	
	public Head head;
	
	public ByteBuffer body;
	
	public short crc;
	
	/**
	 * Example: a body of capacity 8 gives length 20, toBytes then yields 22 bytes, and the CRC
	 * covers the first 20. The checksum must be set before the CRC is computed because the CRC
	 * covers the head including its checksum.
	 */
	public static SmartDeviceDataUnit build(short mod_id, ByteBuffer body) {
		SmartDeviceDataUnit unit = new SmartDeviceDataUnit();
		
		unit.body = body;
		unit.head = new Head();
		unit.head.version = VERSION;
		unit.head.service_type = 0x0;
		// Uses the body's capacity, and toBytes writes the body's whole backing array, so the two
		// must match.
		unit.head.length = (short)(body.capacity() + HEAD_LENGTH);
		// Only the low 16 bits of the random int are kept.
		unit.head.identification = (short)random.nextInt();
		unit.head.flags_and_offset = 0;
		unit.head.mod_id = mod_id;
		unit.head.checksum = 0;
		
		try {
			unit.head.checksum = (short)RingCommonManager.getInstance().genCheckSum(unit.head.toBytes());
		} catch (RingCommonException e1) {
			e1.printStackTrace();
		}
		
		try {
			// toBytes returns head.length + 2 bytes with crc still 0; copying only head.length
			// bytes leaves that trailing CRC slot out of the CRC input.
			byte[] data = Arrays.copyOf(unit.toBytes(), unit.head.length);
			unit.crc = (short)RingCommonManager.getInstance().genCrc16(data);
		} catch (RingCommonException e) {
			e.printStackTrace();
		}
		return unit;
	}
	
	/**
	 * Returns null for input under 14 bytes, a bad length field, a CRC mismatch, or a nonzero head
	 * checksum.
	 */
	public static SmartDeviceDataUnit parse(byte[] bytes) {
		// 14 = 12 head bytes + 2 CRC bytes.
		if(bytes == null || bytes.length < HEAD_LENGTH + 2) {
			System.err.println("Packet too short");
			return null;
		}
		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		
		Byte version = buffer.get();
		if(version != VERSION) {
			System.err.println("Version not valid " + version);
		}
		Head head = new Head();
		// The stored version is always the constant, whatever byte was received.
		head.version = VERSION;
		head.service_type = buffer.get();
		head.length = buffer.getShort();
		head.identification = buffer.getShort();
		head.flags_and_offset = buffer.getShort();
		head.mod_id = buffer.getShort();
		head.checksum = buffer.getShort();
		
		// Length must cover at least the head and leave 2 bytes for the CRC; e.g. 20 received
		// bytes with length 20 needs 22 and is rejected. A length above 32767 reads as negative
		// and fails the first test.
		if(head.length < HEAD_LENGTH || head.length + 2 > bytes.length) {
			System.err.println("Length not valid " + head.length);
			return null;
		}
		
		byte[] bodys = new byte[head.length - HEAD_LENGTH];
		buffer.get(bodys);
		ByteBuffer body = ByteBuffer.wrap(bodys);
		
		// The CRC is read right after the body, so bytes beyond length + 2 are ignored.
		short crc = buffer.getShort();
		
		//validate
		((Buffer) buffer).flip();
		SmartDeviceDataUnit unit = new SmartDeviceDataUnit();
		unit.head = head;
		unit.body = body;
		unit.crc = crc;
		
		// The preceding flip resets the buffer position to 0, so the CRC input is read from the
		// start of the packet.
		try {
			byte[] dataBytes = new byte[head.length];
			buffer.get(dataBytes, 0, dataBytes.length);
			short calc_crc = (short)RingCommonManager.getInstance().genCrc16(dataBytes);
			if(calc_crc != unit.crc) {
				System.err.println("CRC ERROR: " + calc_crc);
				return null;
			}
			
			// The checksum is recomputed over the received head including its stored checksum, and
			// a valid head yields 0.
			short checksum = (short)RingCommonManager.getInstance().genCheckSum(Arrays.copyOf(bytes, HEAD_LENGTH));
			if(checksum != 0) {
				System.err.println("CheckSum ERROR." + checksum);
				return null;
			}
		} catch (RingCommonException e) {
			// If the common manager throws, the trace is printed and the unit is still returned.
			e.printStackTrace();
		}
		
		return unit;
	}
	
	/**
	 * Requires the body's backing array to hold exactly head.length − 12 bytes; more would
	 * overflow the buffer sized head.length + 2.
	 */
	public byte[] toBytes() {
		ByteBuffer buffer = ByteBuffer.allocate(head.length + 2);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.put(head.version);
		buffer.put(head.service_type);
		buffer.putShort(head.length);
		buffer.putShort(head.identification);
		buffer.putShort(head.flags_and_offset);
		buffer.putShort(head.mod_id);
		buffer.putShort(head.checksum);
		
		buffer.put(this.body.array());
		buffer.putShort(crc);
		((Buffer) buffer).flip();
		
		return buffer.array();
	}

	@Override
	public String toString() {
		return "SmartDeviceDataUnit [body=" + body.toString() + ", head=" + head + "]";
	}
}
