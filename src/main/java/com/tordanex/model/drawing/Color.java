/*
 * Wraps an integer color code that is built from an int or from text parsed by Integer.decode. The
 * code is printed as hexPrefix followed by uppercase hex digits.
 */
package com.tordanex.model.drawing;

public class Color {

	private final Integer code;
	private static final String hexPrefix = decode("");
	
	public Color(int code) {
		this.code = code;
	}

	public Color(String string) {
		// Integer.decode accepts decimal, 0x or # hex, and leading-0 octal, so "#FF" gives 255.
		// Malformed text throws NumberFormatException.
		this.code = Integer.decode(string);
	}
	
	@Override
	public String toString() {
		// No leading zeros are added: 255 gives "FF", and -1 gives "FFFFFFFF".
		return hexPrefix + Integer.toHexString(code).toUpperCase();
	}

	static public Color fromString(String string) {
		// Null input returns null instead of throwing.
		if (string == null) {
			return null;
		}
		return new Color(string);
	}		

	/*
	 * Restores a scrambled literal using a repeating five-value XOR key.
	 */
	private static String decode(String scrambled) {
		char[] chars = scrambled.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 84;
					break;
				case 1:
					key = 108;
					break;
				case 2:
					key = 42;
					break;
				case 3:
					key = 66;
					break;
				default:
					key = 12;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
