/*
 * Holds JUnit 3 tests for Color. JUnit 3 runs only public methods whose names start with "test",
 * so testToString runs and the NO-prefixed methods are skipped. testMessages[0] is a failure
 * message, and testMessages[1] is the expected toString text.
 */
package com.tordanex.model.drawing;

import junit.framework.TestCase;

public class ColorTest extends TestCase {

	private static final String[] testMessages = { 
		decode(""), 
		decode(""),
	};

	
	public void NOtestColorDouble() {
		fail(testMessages[0]);
	}

	public void NOtestColorString() {
		fail(testMessages[0]);
	}
	
	public void testToString() {
		
		// 1147323 is 0x1181BB, so Color.toString yields hexPrefix followed by "1181BB".
		final int colorAsInt = 1147323;

		final Color c = new Color(colorAsInt);
		
		assertEquals(testMessages[1], c.toString());
	}
	
	public void NOtestFromString() {
		fail(testMessages[0]);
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
					key = 60;
					break;
				case 1:
					key = 88;
					break;
				case 2:
					key = 16;
					break;
				case 3:
					key = 37;
					break;
				default:
					key = 86;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
}
