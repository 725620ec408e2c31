/*
 * Builds and reads framed packets: a 12-byte head, a body, then a 2-byte CRC, all little-endian.
 * create fills a Head, stores its ones-complement checksum, then runs crc16 over head and body,
 * and toBytes lays the frame out as length + 2 bytes. parse reverses this and returns null, after
 * logging to stderr, when the frame is too short, its length is out of range, or the CRC or head
 * checksum fails.
 */
package com.zalsavik.smartdeviceapi.packet;

import com.zalsavik.smartdeviceapi.util.ByteUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Random;

public class DataUnit {
	public Head head;
	public ByteBuffer body;
	public short checksum;
	
	/**
	 * Seeded once when the class loads; in this class it only supplies the identification value in
	 * create.
	 */
	private static final Random random;
	
	static{
		random = new Random(System.currentTimeMillis());
	}
	
	public static DataUnit create(short modId,ByteBuffer body){
		DataUnit unit =  new DataUnit();
		unit.body = body;
		unit.head = new Head();
		unit.head.version = 0x1c;
		unit.head.serviceType = 0x00;
		// length counts the 12 head bytes plus the body but not the CRC, so a 4-byte body gives 16
		// and an 18-byte frame.
		unit.head.length = (short)(body.capacity() + 12);
		unit.head.identification = (short)random.nextInt();
		unit.head.flagsAndOffset = 0x0000;
		unit.head.modId = modId;
		// Zeroing the field first keeps it out of its own sum; parse later sums all 12 bytes,
		// checksum included, and expects 0.
		unit.head.checksum = 0x0000;
		unit.head.checksum = ByteUtils.checksum(unit.head.toBytes());
		// The head checksum must be set before this, because the CRC covers the whole head
		// including that field.
		unit.checksum = ByteUtils.crc16(Arrays.copyOf(unit.toBytes(), unit.head.length));//计算偏移需要去掉整个报文尾部的 2 bytes 向量校验
		return unit;
	}
	
	
	public static DataUnit parse(byte[] bytes){
		//解析头部
		if (bytes.length < 14) {
			System.err.println("Packet too short " + bytes.length);
			return null;
		}
		ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
		byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		Byte version = byteBuffer.get();
		// A wrong version is only logged; parsing goes on and head.version is forced to 0x1c.
		if (version != 0x1c) {
			System.err.println("Version not valid " + version);
		}
		Head head = new Head();
		head.version = 0x1c;
		head.serviceType = byteBuffer.get();
		head.length = byteBuffer.getShort();
		head.identification = byteBuffer.getShort();
		head.flagsAndOffset = byteBuffer.getShort();
		head.modId = byteBuffer.getShort();
		head.checksum = byteBuffer.getShort();
		// A length under 12, or one that leaves no room for the 2 CRC bytes, is rejected; bytes
		// past length + 2 are ignored.
		if (head.length < 12 || head.length > bytes.length - 2) {
			System.err.println("Length not valid " + head.length);
			return null;
		}
		
		//解析body
		byte[] b = new byte[head.length - 12];
		byteBuffer.get(b);
		ByteBuffer body = ByteBuffer.wrap(b);
		//解析字段
		short crcCode = byteBuffer.getShort();
		((Buffer) byteBuffer).flip();
		
		DataUnit dataUnit = new DataUnit();
		dataUnit.head = head;
		dataUnit.body = body;
		dataUnit.checksum = crcCode;
		byte[] buf = new byte[head.length];
		byteBuffer.get(buf, 0, buf.length);
		short checksum = ByteUtils.crc16(buf);
		// A CRC or head-checksum mismatch (over the head as received) drops the frame.
		if (checksum != dataUnit.checksum) {
			System.err.println("CRC ERROR: " + checksum);
			return null;
		}
		
		// A stored checksum that matches its head sums with it to 0xFFFF, which the complement
		// turns into 0.
		checksum = ByteUtils.checksum(Arrays.copyOf(bytes, 12));
		if (checksum != 0) {
			System.err.println("CheckSum ERROR." + checksum);
			return null;
		}
		return dataUnit;
	}
	
	
	/**
	 * body.array() must be length - 12 bytes long; a longer array throws BufferOverflowException.
	 */
	public byte[] toBytes(){
		ByteBuffer byteBuffer = ByteBuffer.allocate(this.head.length + 2);
		byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		byteBuffer.put(this.head.version);
		byteBuffer.put(this.head.serviceType);
		byteBuffer.putShort(this.head.length);
		byteBuffer.putShort(this.head.identification);
		byteBuffer.putShort(this.head.flagsAndOffset);
		byteBuffer.putShort(this.head.modId);
		byteBuffer.putShort(this.head.checksum);
		byteBuffer.put(this.body.array());
		byteBuffer.putShort(this.checksum);
		((Buffer) byteBuffer).flip();
		return byteBuffer.array();
	}

 
	@Override
	public String toString() {
		// ByteBuffer.toString describes position, limit and capacity, not the body bytes.
		return "SmartDeviceDataUnit [body=" + body.toString() + ", head=" + head
				+ "]";
	}


	 
}
