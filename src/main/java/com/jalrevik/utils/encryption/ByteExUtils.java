/*
 * Narrows ints to bytes; for example, int2Bytes(0x12345678) gives 0x12, 0x34, 0x56, 0x78, and
 * int2OneByte(300) gives 44.
 */
package com.jalrevik.utils.encryption;

public class ByteExUtils {

	public static byte int2OneByte(int value) {
		return (byte) (value & 0xff);
	}

	/**
	 * Four bytes, high byte first.
	 */
	public static byte[] int2Bytes(int value) {
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}
}
