package com.tordanex.utility;

import java.io.Serializable;

/**
 * Efficient substitute for java.lang.StringBuffer.
 */
public final class FastStringBuffer implements Serializable {

	/**
	 * FastStringBuffer internal character array.
	 */
	private char[] value;

	/**
	 * Number of valid characters (size or length of this sequence).
	 */
	private int count;

	/**
	 * Flag indicating that internal character array is being used (shared) by another FastStringBuffer. When this buffer is
	 * first shared, the value field becomes shared. Shared values need to be copied, if we want to modify them.
	 */
	private boolean shared;

	/**
	 * Constructs a string buffer with a no characters and an initial capacity of 16 characters.
	 */
	public FastStringBuffer() {
		this(16);
	}

	/**
	 * Constructs a string buffer with a no characters and the specified initial capacity.
	 * 
	 * @param capacity - the initial capacity.
	 */
	public FastStringBuffer(final int capacity) {
		this.value = new char[capacity];
		this.shared = false;
	}

	/**
	 * Constructs a string buffer so that it represents the same sequence of characters as the string argument. The initial
	 * capacity of the string buffer is <code>16</code> plus the length of the string argument.
	 * 
	 * @param s - the initial string.
	 */
	public FastStringBuffer(final String s) {
		this(s.length() + 16); // constructor with int capacity
		append(s); // append method
	}

	/**
	 * Returns the length (character count) of this string buffer.
	 * 
	 * @return the length of the sequence of characters currently represented by this string buffer object.
	 */
	public int length() {
		return this.count;
	}

	/**
	 * Returns the current capacity of the string buffer. The capacity is the amount of storage available for newly inserted
	 * characters; beyond which an allocation will occur.
	 * 
	 * @return - the current capacity of this string buffer.
	 */
	public int capacity() {
		return this.value.length;
	}

	/**
	 * Copy internal character array, if flag shared is true.
	 */
	private final void copyWhenShared() {
		if (this.shared) {
			final char[] copy = new char[this.value.length];
			System.arraycopy(this.value, 0, copy, 0, this.count);
			this.value = copy;
			this.shared = false;
		}
	}

	/**
	 * Expands the capacity of this string buffer, if necessary. This method is used to preallocate more space.
	 * 
	 * @param minimumCapacity - the minimum desired capacity.
	 */
	public void ensureCapacity(final int minimumCapacity) {
		final int oldCapacity = this.value.length;
		if (minimumCapacity > oldCapacity) {
			int newCapacity = (oldCapacity + 1) * 2;
			if (minimumCapacity > newCapacity) {
				newCapacity = minimumCapacity;
			}

			final char[] copy = new char[newCapacity];
			System.arraycopy(this.value, 0, copy, 0, this.count);
			this.value = copy;
			this.shared = false;
		}
	}

	/**
	 * Sets the length of this String buffer. This string buffer is altered to represent a new character sequence whose length
	 * is specified by the argument. If the new length is greater than the current length, null characters
	 * ('\\u0000') will be added to the end so that the resulting length is equal to the argument. If the new length is
	 * greater than the current capacity, the capacity is increased.
	 * 
	 * @param newLength - the new length buffer.
	 */
	public void setLength(final int newLength) {

		if (newLength < 0) {
			throw new StringIndexOutOfBoundsException(newLength);
		}

		this.ensureCapacity(newLength);

		if (this.count < newLength) {
			this.copyWhenShared();

			while (this.count < newLength) {
				this.value[this.count] = '\0';
				this.count++;
			}
		}

		this.count = newLength;
	}

	/**
	 * The specified character of the sequence currently represented by the string buffer, as indicated by the index argument,
	 * is returned.
	 * 
	 * @param index - the index of the desired character.
	 * 
	 * @return the desired character.
	 */
	public char charAt(final int index) {
		if ((index < 0) || (index >= this.count)) {
			throw new StringIndexOutOfBoundsException(index);
		}

		return this.value[index];
	}

	/**
	 * Characters of this string buffer from index srcBegin to index srcEnd-1 are copied into the specified array of characters.
	 * 
	 * @param srcBegin - beginning index of characters to copy (inclusive).
	 * @param srcEnd - ending index of characters to copy (exclusive).
	 * @param dst - destination array.
	 * @param dstBegin - beginning offset in the destination array.
	 */
	public void getChars(final int srcBegin, final int srcEnd, final char[] dst, final int dstBegin) {
		if (srcBegin < 0) {
			throw new StringIndexOutOfBoundsException(srcBegin);
		}

		if (srcBegin >= this.count) {
			throw new StringIndexOutOfBoundsException(srcBegin);
		}

		if (srcEnd < 0) {
			throw new StringIndexOutOfBoundsException(srcEnd);
		}

		if (srcEnd > this.count) {
			throw new StringIndexOutOfBoundsException(srcEnd);
		}

		if (srcBegin < srcEnd) {
			System.arraycopy(this.value, srcBegin, dst, dstBegin, srcEnd - srcBegin);
		}
	}

	/**
	 * The character at the specified index of the string buffer is set to the specified character.
	 * 
	 * @param index - the index of the character to modify.
	 * @param c - the new character.
	 */
	public void setCharAt(final int index, final char c) {
		if ((index < 0) || (index >= this.count)) {
			throw new StringIndexOutOfBoundsException(index);
		}

		this.copyWhenShared();
		this.value[index] = c;
	}

	/**
	 * Appends the string representation of the <code>Object</code> argument to this string buffer. The overall effect is
	 * exactly as if the argument were converted to a string by the method <code>String.valueOf</code>, then the string
	 * conversion is appended as in method <code>append(String)</code>.
	 * 
	 * @param obj - an object.
	 * 
	 * @return a reference to this <code>StringBuffer</code> object.
	 */
	public FastStringBuffer append(final Object obj) {
		return this.append(String.valueOf(obj));
	}

	/**
	 * Appends the string to this string buffer. The characters of the <code>String</code> argument are appended, in order,
	 * to the contents of this string buffer, increasing the length of this string buffer by the length of the argument. If
	 * <code>str</code> is <code>null</code>, then the four characters <code>"null"</code> are appended to this string
	 * buffer.
	 * 
	 * @param s - a string.
	 * 
	 * @return a reference to this <code>StringBuffer</code> object.
	 */
	public FastStringBuffer append(String s) {
		if (s == null) {
			s = String.valueOf(s);
		}

		final int length = s.length();
		this.ensureCapacity(this.count + length);
		this.copyWhenShared();
		s.getChars(0, length, this.value, this.count);
		this.count += length;
		return this;
	}

	/**
	 * Appends the string representation of the char array argument to this string buffer.
	 * <p>
	 * The characters of the array argument are appended, in order, to the contents of this string buffer. The length of this
	 * string buffer increases by the length of the argument.
	 * <p>
	 * The overall effect is exactly as if the argument were converted to a string by the method <code>String.valueOf</code>,
	 * then the string conversion is appended as in method <code>append(String)</code>.
	 * 
	 * @param str - the characters to be appended.
	 * 
	 * @return a reference to this <code>StringBuffer</code> object.
	 * @see java.lang.StringBuffer#append(java.lang.String)
	 */
	public FastStringBuffer append(final char[] str) {
		final int length = str.length;
		this.ensureCapacity(this.count + length);
		this.copyWhenShared();
		System.arraycopy(str, 0, this.value, this.count, length);
		this.count += length;
		return this;
	}

	/**
	 * Appends the string representation of a subarray of the <code>char</code> array argument to this string buffer.
	 * 
	 * @param str - the characters to be appended.
	 * @param offset - the index of the first <code>char</code> to append.
	 * @param len - the number of <code>char</code>s to append.
	 * 
	 * @return a reference to this <code>StringBuffer</code> object.
	 * @see java.lang.StringBuffer#append(java.lang.String)
	 */
	public FastStringBuffer append(final char[] str, final int offset, final int len) {
		this.ensureCapacity(this.count + len);
		this.copyWhenShared();
		System.arraycopy(str, offset, this.value, this.count, len);
		this.count += len;
		return this;
	}

	/**
	 * Appends the FastStringBuffer argument to this string buffer. The characters of the <code>FastStringBuffer</code>
	 * argument are appended, in order, to the contents of this string buffer, increasing the length of this string buffer by
	 * the length of the argument. null reference is not acceptable here.
	 * 
	 * @param str - a FastStringBuffer.
	 * 
	 * @return a reference to this <code>StringBuffer</code> object.
	 */
	public FastStringBuffer append(final FastStringBuffer str) {
		final int length = str.length();
		this.ensureCapacity(this.count + str.count);
		this.copyWhenShared();
		System.arraycopy(str.getValue(), 0, this.value, this.count, length);
		this.count += length;
		return this;
	}

	/**
	 * Appends the string representation of the <code>boolean</code> argument to this string buffer.
	 * <p>
	 * The argument is converted to a string as if by the method <code>String.valueOf</code>, and the characters of that
	 * string are then appended to this string buffer.
	 * 
	 * @param b - a boolean.
	 * 
	 * @return a reference to this <code>StringBuffer</code> object.
	 * @see java.lang.StringBuffer#append(java.lang.String)
	 */
	public FastStringBuffer append(final boolean b) {
		return this.append(String.valueOf(b));
	}

	/**
	 * Appends the string representation of the <code>char</code> argument to this string buffer.
	 * <p>
	 * The argument is appended to the contents of this string buffer. The length of this string buffer increases by
	 * <code>1</code>.
	 * <p>
	 * The overall effect is exactly as if the argument were converted to a string by the method <code>String.valueOf</code>,
	 * then the string conversion is appended as in method <code>append(String)</code>.
	 * 
	 * @param c - a character.
	 * 
	 * @return a reference to this <code>StringBuffer</code> object.
	 * @see java.lang.StringBuffer#append(java.lang.String)
	 */
	public FastStringBuffer append(final char c) {

		this.ensureCapacity(this.count + 1);
		this.copyWhenShared();
		this.value[this.count++] = c;
		return this;
	}

	/**
	 * Appends the string representation of the <code>int</code> argument to this string buffer.
	 * <p>
	 * The argument is converted to a string as if by the method <code>String.valueOf</code>, and the characters of that
	 * string are then appended to this string buffer.
	 * 
	 * @param i - an <code>int</code>.
	 * 
	 * @return a reference to this <code>StringBuffer</code> object.
	 * @see java.lang.StringBuffer#append(java.lang.String)
	 */
	public FastStringBuffer append(final int i) {
		return this.append(String.valueOf(i));
	}

	/**
	 * Appends the string representation of the <code>long</code> argument to this string buffer.
	 * <p>
	 * The argument is converted to a string as if by the method <code>String.valueOf</code>, and the characters of that
	 * string are then appended to this string buffer.
	 * 
	 * @param l - a <code>long</code>.
	 * 
	 * @return a reference to this <code>StringBuffer</code> object.
	 * @see java.lang.StringBuffer#append(java.lang.String)
	 */
	public FastStringBuffer append(final long l) {
		return this.append(String.valueOf(l));
	}

	/**
	 * Appends the string representation of the <code>float</code> argument to this string buffer.
	 * <p>
	 * The argument is converted to a string as if by the method <code>String.valueOf</code>, and the characters of that
	 * string are then appended to this string buffer.
	 * 
	 * @param f - a <code>float</code>.
	 * 
	 * @return a reference to this <code>StringBuffer</code> object.
	 * @see java.lang.StringBuffer#append(java.lang.String)
	 */
	public FastStringBuffer append(final float f) {
		return this.append(String.valueOf(f));
	}

	/**
	 * Appends the string representation of the <code>double</code> argument to this string buffer.
	 * <p>
	 * The argument is converted to a string as if by the method <code>String.valueOf</code>, and the characters of that
	 * string are then appended to this string buffer.
	 * 
	 * @param d - a <code>double</code>.
	 * 
	 * @return a reference to this <code>StringBuffer</code> object.
	 * @see java.lang.StringBuffer#append(java.lang.String)
	 */
	public FastStringBuffer append(final double d) {
		return this.append(String.valueOf(d));
	}

	/**
	 * Reverses this FastStringBuffer. If another String is obtained through toString call, it will contain a reversed version
	 * of the original characters.
	 * 
	 * @return a reference to this <code>StringBuffer</code> object.
	 */
	public FastStringBuffer reverse() {

		this.copyWhenShared();
		int n = this.count - 1;

		for (int j = ((n - 1) >> 1); j >= 0; --j) {
			final char temp = this.value[j];
			this.value[j] = this.value[n - j];
			this.value[n - j] = temp;
		}

		return this;
	}

	/**
	 * Converts to a string representing the data in this string buffer. A new <code>String</code> object is allocated and
	 * initialized to contain the character sequence currently represented by this string buffer. This <code>String</code> is
	 * then returned. Subsequent changes to the string buffer do not affect the contents of the <code>String</code>.
	 * 
	 * @return a string representation of the string buffer.
	 */
	@Override
	public String toString() {
		return new String(this.value, 0, this.count);
	}

	/**
	 * Friendly-accessible method for reading internal character array. Underlying character array will be modified in append
	 * and setCharAt methods.
	 * 
	 * @return internal character array.
	 */
	final char[] getValue() {
		return this.value;
	}
}
