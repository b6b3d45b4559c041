/*
 * Static front for session storage that forwards calls to one APIAwareSession implementation,
 * created by reflection from implClassName on first use and kept in the shared session field.
 * Every method checks classLoaded before delegating, and the two setAttribute methods,
 * removeAttribute and invalidate do nothing while FileTransfer.disabled is true.
 */
package com.tordanex.servlet.utility;

import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.SerializableString;

import java.io.Serializable;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

public class GenericSession {
	/**
	 * Set only after a successful load; if creation fails it stays false, so the next call
	 * retries.
	 */
	private static boolean classLoaded = false;
	private static APIAwareSession session = null;
	private static String thisClass = GenericSession.class.getName();
	private static final String implClassName;
	// Decodes the XOR-masked name of the session implementation class
	static {
		char chars[] = "".toCharArray();
		int len = chars.length;
		for (int j = 0; j < len; j++) {
			char c = chars[j];
			chars[j] = (char) (c ^ (j % 5 != 0 ? j % 5 != 1 ? j % 5 != 2 ? j % 5 != 3 ? '+' : '(' : 'x' : '*' : 'R'));
		}
		implClassName = (new String(chars)).intern();
	}

	public GenericSession() {
	}

	/**
	 * Wraps the string in a SerializableString, so the stored value meets the Serializable
	 * contract.
	 */
	public static synchronized void setAttribute(HttpServletRequest req, String s, String s1) throws ExceptionBase {
		SerializableString serializablestring = new SerializableString(s1);
		if (!FileTransfer.disabled) {
			{
				if (!classLoaded)
					loadClass();
				session.setAttribute(req, s, serializablestring);
			}

		}
		return;
	}

	public static synchronized String getAttributeString(HttpServletRequest req, String s) throws ExceptionBase {
		if (!classLoaded)
			loadClass();
		Serializable obj = session.getAttribute(req, s);
		if (!FileTransfer.disabled) {
			// A missing attribute reads as an empty string rather than null while not disabled.
			if (obj == null)
				return "";
		}
		return obj.toString();
	}

	public static Object getAttribute(HttpServletRequest req, String s) throws ExceptionBase {
		if (!classLoaded)
			loadClass();
		return session.getAttribute(req, s);
	}

	public static synchronized void invalidate(HttpServletRequest req) throws ExceptionBase {
		if (!FileTransfer.disabled) {
			{
				if (!classLoaded)
					loadClass();
				session.invalidate(req);
			}

		}
		return;
	}

	public static synchronized void setAttribute(HttpServletRequest req, String s, Serializable obj)
			throws ExceptionBase {
		if (!FileTransfer.disabled) {
			{
				if (!classLoaded)
					loadClass();
				session.setAttribute(req, s, obj);
			}

		}
		return;
	}

	public static synchronized void removeAttribute(HttpServletRequest req, String s) throws ExceptionBase {
		if (!FileTransfer.disabled) {
			{
				if (!classLoaded)
					loadClass();
				session.removeAttribute(req, s);
			}

		}
		return;
	}

	public static Enumeration getAttributeNames(HttpServletRequest req) throws ExceptionBase {
		if (!classLoaded)
			loadClass();
		return session.getAttributeNames(req);
	}

	public static String getId(HttpServletRequest req) throws ExceptionBase {
		if (!classLoaded)
			loadClass();
		return session.getId(req);
	}

	public static synchronized String getContextPath(HttpServletRequest req) throws ExceptionBase {
		if (!classLoaded)
			loadClass();
		return session.getContextPath(req);
	}

	/**
	 * Class.forName and newInstance need a public no-argument constructor, and the cast requires
	 * an APIAwareSession. Any failure, including a failed cast, is rethrown as ExceptionBase
	 * carrying the cause's message.
	 */
	private static void loadClass() throws ExceptionBase {
		try {
			session = (APIAwareSession) Class.forName(implClassName).newInstance();
			classLoaded = true;
		}
		catch (Exception e) {
			throw new ExceptionBase(e.getMessage(), e);
		}


	}
}
