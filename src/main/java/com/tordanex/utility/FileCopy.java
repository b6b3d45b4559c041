/*
 * Static helpers that move bytes or characters between files, streams, byte arrays, readers,
 * writers and strings. Every path ends in one of the single-call writers or in the two loops that
 * read into a 4096-element buffer until end of stream. Each copy method closes the streams it is
 * given, so callers must not reuse them. Any IOException is rethrown as ExceptionBase carrying one
 * entry of the messages table, which decode fills when the class is loaded.
 */
package com.tordanex.utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public abstract class FileCopy {

	/**
	 * Shared by the byte loop and the char loop, so both move at most 4096 units per read.
	 */
	public final static int BUFFER_SIZE = 4096;

	/**
	 * Both files are wrapped in buffered streams and handed to copy(InputStream, OutputStream),
	 * which flushes and closes them.
	 */
	public static void copy(final File iFile, final File oFile) throws ExceptionBase {
		try {
			final BufferedInputStream bis = new BufferedInputStream(new FileInputStream(iFile));
			final BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(oFile));
			FileCopy.copy(bis, bos);
		} catch (final FileNotFoundException e) {
			throw new ExceptionBase(null, messages[3], e);
		}
	}

	/**
	 * The output file is opened before any copying, so a bad path fails here with its own message
	 * and nothing is read.
	 */
	public static void copy(final byte[] bytes, final File file) throws ExceptionBase {
		final InputStream is = new ByteArrayInputStream(bytes);
		OutputStream os = null;

		try {
			os = new BufferedOutputStream(new FileOutputStream(file));
		} catch (final FileNotFoundException e) {
			throw new ExceptionBase(null, messages[9], e);
		}

		FileCopy.copy(is, os);
	}

	public static void copy(final InputStream is, final File file) throws ExceptionBase {
		try {
			FileCopy.copy(is, new BufferedOutputStream(new FileOutputStream(file)));
		} catch (final FileNotFoundException e) {
			throw new ExceptionBase(null, messages[3], e);
		}
	}

	/**
	 * The whole file is held in memory because the bytes go through copyToByteArray(InputStream).
	 */
	public static byte[] copyToByteArray(final File file) throws ExceptionBase {
		byte[] result = null;

		try {
			result = FileCopy.copyToByteArray(new BufferedInputStream(new FileInputStream(file)));
		} catch (final FileNotFoundException e) {
			throw new ExceptionBase(null, messages[3], e);
		}

		return result;
	}

	public static void copy(final InputStream is, final OutputStream os) throws ExceptionBase {
		try {
			final byte[] buffer = new byte[BUFFER_SIZE];
			int bytesRead = -1;
			// read returns how many bytes it filled, or -1 at end; a 10000-byte input gives reads
			// of 4096, 4096 and 1808, then -1.
			while ((bytesRead = is.read(buffer)) != -1) {
				// Make sure that bytesRead number of bytes are written.
				os.write(buffer, 0, bytesRead);
			}
			os.flush();
			os.close();
		} catch (final IOException e) {
			throw new ExceptionBase(null, messages[2], e);
		} finally {
			// Runs after success or failure, so both streams are closed even when the loop throws.
			try {
				is.close();
			} catch (final java.io.IOException ex) {
				throw new ExceptionBase(null, messages[0], ex);
			}
			try {
				os.close();
			} catch (final java.io.IOException ex) {
				throw new ExceptionBase(null, messages[1], ex);
			}
		}
	}

	public static void copy(final byte[] bytes, final OutputStream os) throws ExceptionBase {
		try {
			// The whole array goes out in one write, and the stream is closed whatever happens.
			os.write(bytes);
		} catch (final IOException e) {
			throw new ExceptionBase(null, messages[4], e);
		} finally {
			try {
				os.close();
			} catch (final java.io.IOException ex) {
				throw new ExceptionBase(null, messages[1], ex);
			}
		}
	}

	public static byte[] copyToByteArray(final InputStream is) throws ExceptionBase {
		final ByteArrayOutputStream os = new ByteArrayOutputStream();
		// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
		// collected bytes after copy closes it.
		FileCopy.copy(is, os);
		return os.toByteArray();
	}

	public static void copy(final Reader reader, final Writer writer) throws ExceptionBase {
		try {
			final char[] buffer = new char[BUFFER_SIZE];
			int bytesRead = -1;
			// Same loop as the byte copy, except that the writer is closed only in the finally
			// block.
			while ((bytesRead = reader.read(buffer)) != -1) {
				// Make sure that bytesRead number of bytes are written.
				writer.write(buffer, 0, bytesRead);
			}
			writer.flush();
		} catch (final IOException e) {
			throw new ExceptionBase(null, messages[5], e);
		} finally {
			try {
				reader.close();
			} catch (final java.io.IOException ex) {
				throw new ExceptionBase(null, messages[6], ex);
			}
			try {
				writer.close();
			} catch (final java.io.IOException ex) {
				throw new ExceptionBase(null, messages[7], ex);
			}
		}
	}

	public static void copy(final String buff, final Writer writer) throws ExceptionBase {
		try {
			writer.write(buff);
		} catch (final IOException e) {
			throw new ExceptionBase(null, messages[8], e);
		} finally {
			try {
				writer.close();
			} catch (final java.io.IOException ex) {
				throw new ExceptionBase(null, messages[7], ex);
			}
		}
	}

	public static String copyToString(final Reader reader) throws ExceptionBase {
		final StringWriter writer = new StringWriter();

		// StringWriter ignores close, so its text is still readable after copy closes it.
		FileCopy.copy(reader, writer);

		return writer.toString();
	}

	/**
	 * Reverses the XOR encoding applied to the stored message strings.
	 */
	private static String decode(final String encoded) {
		// Each character is XORed with one of five keys, chosen by its index mod 5, and the result
		// is interned.
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
				case 0:
					key = 33;
					break;
				case 1:
					key = 29;
					break;
				case 2:
					key = 69;
					break;
				case 3:
					key = 59;
					break;
				default:
					key = 111;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	// Error messages, stored XOR-encoded.
	private static final String[] messages = {decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),};

}
