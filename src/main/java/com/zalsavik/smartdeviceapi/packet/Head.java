/*
 * Holds the 12-byte packet head: two single-byte fields, then five little-endian shorts. toBytes
 * writes them in the same order and widths that DataUnit.toBytes writes and DataUnit.parse reads,
 * so ByteUtils.checksum over its output matches the first 12 bytes of a frame.
 */
package com.zalsavik.smartdeviceapi.packet;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Head {
	public Byte version;
	public Byte serviceType;
	public short length;
	public short identification;
	public short flagsAndOffset;
	public short modId;
	public short checksum;
	/**
	 * version and serviceType are boxed, so a null one throws NullPointerException when put
	 * unboxes it.
	 */
	public byte[] toBytes(){
		ByteBuffer byteBuffer = ByteBuffer.allocate(12);
		byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		byteBuffer.put(this.version);
		byteBuffer.put(this.serviceType);
		byteBuffer.putShort(this.length);
		byteBuffer.putShort(this.identification);
		byteBuffer.putShort(this.flagsAndOffset);
		byteBuffer.putShort(this.modId);
		byteBuffer.putShort(this.checksum);
		((Buffer) byteBuffer).flip();
		return byteBuffer.array();
	}
	@Override
	public String toString() {
		return "Head [version=" + version + ", service_type=" + serviceType
				+ ", length=" + length + ", identification=" + identification
				+ ", flags_and_offset=" + flagsAndOffset + ", mod_id=" + modId
				+ ", checksum=" + checksum + "]";
	}
	
	
}
