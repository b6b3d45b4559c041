/*
 * Turns query restrictions into SQL text and rewrites date and time macros inside SQL strings for
 * the target database. generateSQL passes the queries to generateSqlHelper and wraps the returned
 * text in a buffer through afterGenerateSQL; the helper here yields null, so text only comes back
 * when a subclass overrides it. expandDateTimeMacros runs five regular-expression passes, each
 * keyed by an entry of decodedStrings, and replaces every match with what formatSqlFieldValue
 * builds, which can call formatTimeValue for Oracle or SQL Server reshaping. Several methods read
 * RecordPersistenceBaseImpl.guardFlag: at zero they take the full path, and any other value cuts
 * loops short and skips checks.
 */
package com.tordanex.db;

import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.schema.DbServer;
import com.tordanex.schema.DbServerOracleImpl;
import com.tordanex.schema.DbServerSqlServerImpl;
import com.tordanex.schema.FieldDefLoaderBaseImpl;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.FastStringBuffer;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.Utility;
import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

import java.util.Enumeration;
import java.util.Vector;

public class RestrictionSqlBaseImpl extends RestrictionBaseImpl
		implements RestrictionSqlBase.Immutable {

	/**
	 * Eleven interned strings built once at class loading and read only by index (entries 0 to 10)
	 * as regex suffixes, macro names, comparison values and name parts in the macro and formatting
	 * methods below.
	 */
	private static final String[] decodedStrings;
	// Each entry is XOR-decoded with a repeating five-value key.
	static {
		// Slots are filled in index order and the array is assigned to decodedStrings only after
		// all eleven are set.
		final String[] stringArray1 = new String[11];
		char[] chars = "".toCharArray();
		for (int index = 0; index < chars.length; ++index) {
			int xorKey = 0;
			switch (index % 5) {
			case 0:
				xorKey = 117;
				break;
			case 1:
				xorKey = 121;
				break;
			case 2:
				xorKey = 54;
				break;
			case 3:
				xorKey = 67;
				break;
			case 4:
				xorKey = 4;
			}
			chars[index] = (char) (chars[index] ^ xorKey);
		}
		stringArray1[0] = new String(chars).intern();
		chars = "".toCharArray();
		for (int index = 0; index < chars.length; ++index) {
			int xorKey = 0;
			switch (index % 5) {
			case 0:
				xorKey = 117;
				break;
			case 1:
				xorKey = 121;
				break;
			case 2:
				xorKey = 54;
				break;
			case 3:
				xorKey = 67;
				break;
			case 4:
				xorKey = 4;
			}
			chars[index] = (char) (chars[index] ^ xorKey);
		}
		stringArray1[1] = new String(chars).intern();
		chars = "".toCharArray();
		for (int index = 0; index < chars.length; ++index) {
			int xorKey = 0;
			switch (index % 5) {
			case 0:
				xorKey = 117;
				break;
			case 1:
				xorKey = 121;
				break;
			case 2:
				xorKey = 54;
				break;
			case 3:
				xorKey = 67;
				break;
			case 4:
				xorKey = 4;
			}
			chars[index] = (char) (chars[index] ^ xorKey);
		}
		stringArray1[2] = new String(chars).intern();
		chars = "".toCharArray();
		for (int index = 0; index < chars.length; ++index) {
			int xorKey = 0;
			switch (index % 5) {
			case 0:
				xorKey = 117;
				break;
			case 1:
				xorKey = 121;
				break;
			case 2:
				xorKey = 54;
				break;
			case 3:
				xorKey = 67;
				break;
			case 4:
				xorKey = 4;
			}
			chars[index] = (char) (chars[index] ^ xorKey);
		}
		stringArray1[3] = new String(chars).intern();
		chars = "".toCharArray();
		for (int index = 0; index < chars.length; ++index) {
			int xorKey = 0;
			switch (index % 5) {
			case 0:
				xorKey = 117;
				break;
			case 1:
				xorKey = 121;
				break;
			case 2:
				xorKey = 54;
				break;
			case 3:
				xorKey = 67;
				break;
			case 4:
				xorKey = 4;
			}
			chars[index] = (char) (chars[index] ^ xorKey);
		}
		stringArray1[4] = new String(chars).intern();
		chars = "".toCharArray();
		for (int index = 0; index < chars.length; ++index) {
			int xorKey = 0;
			switch (index % 5) {
			case 0:
				xorKey = 117;
				break;
			case 1:
				xorKey = 121;
				break;
			case 2:
				xorKey = 54;
				break;
			case 3:
				xorKey = 67;
				break;
			case 4:
				xorKey = 4;
			}
			chars[index] = (char) (chars[index] ^ xorKey);
		}
		stringArray1[5] = new String(chars).intern();
		chars = "".toCharArray();
		for (int index = 0; index < chars.length; ++index) {
			int xorKey = 0;
			switch (index % 5) {
			case 0:
				xorKey = 117;
				break;
			case 1:
				xorKey = 121;
				break;
			case 2:
				xorKey = 54;
				break;
			case 3:
				xorKey = 67;
				break;
			case 4:
				xorKey = 4;
			}
			chars[index] = (char) (chars[index] ^ xorKey);
		}
		stringArray1[6] = new String(chars).intern();
		chars = "".toCharArray();
		for (int index = 0; index < chars.length; ++index) {
			int xorKey = 0;
			switch (index % 5) {
			case 0:
				xorKey = 117;
				break;
			case 1:
				xorKey = 121;
				break;
			case 2:
				xorKey = 54;
				break;
			case 3:
				xorKey = 67;
				break;
			case 4:
				xorKey = 4;
			}
			chars[index] = (char) (chars[index] ^ xorKey);
		}
		stringArray1[7] = new String(chars).intern();
		chars = "".toCharArray();
		for (int index = 0; index < chars.length; ++index) {
			int xorKey = 0;
			switch (index % 5) {
			case 0:
				xorKey = 117;
				break;
			case 1:
				xorKey = 121;
				break;
			case 2:
				xorKey = 54;
				break;
			case 3:
				xorKey = 67;
				break;
			case 4:
				xorKey = 4;
			}
			chars[index] = (char) (chars[index] ^ xorKey);
		}
		stringArray1[8] = new String(chars).intern();
		chars = "".toCharArray();
		for (int index = 0; index < chars.length; ++index) {
			int xorKey = 0;
			switch (index % 5) {
			case 0:
				xorKey = 117;
				break;
			case 1:
				xorKey = 121;
				break;
			case 2:
				xorKey = 54;
				break;
			case 3:
				xorKey = 67;
				break;
			case 4:
				xorKey = 4;
			}
			chars[index] = (char) (chars[index] ^ xorKey);
		}
		stringArray1[9] = new String(chars).intern();
		chars = "".toCharArray();
		for (int index = 0; index < chars.length; ++index) {
			int xorKey = 0;
			switch (index % 5) {
			case 0:
				xorKey = 117;
				break;
			case 1:
				xorKey = 121;
				break;
			case 2:
				xorKey = 54;
				break;
			case 3:
				xorKey = 67;
				break;
			case 4:
				xorKey = 4;
			}
			chars[index] = (char) (chars[index] ^ xorKey);
		}
		stringArray1[10] = new String(chars).intern();
		decodedStrings = stringArray1;
	}

	/**
	 * Returns the first field definition found among the queries' table definitions whose table is
	 * acceptable, or null when no query has one. For example, with tableName "orders" and queries
	 * whose tables are "customers" then "orders", both holding the field, the first match is
	 * rejected on table name and the second is returned. Each element must be a
	 * QueryDef.ThreadSafe or the cast fails.
	 */
	protected TordanexFieldDefBase.Immutable findField(final String fieldName,
			final String tableName, final Vector queries) throws ExceptionBase {
		final int guard = RecordPersistenceBaseImpl.guardFlag;
		final Enumeration enumer = queries.elements();
		while (enumer.hasMoreElements()) {
			final QueryDef.ThreadSafe queryDef = (QueryDef.ThreadSafe) enumer
					.nextElement();
			final TordanexFieldDefBase.Immutable fieldDef = queryDef
					.getTableDef().findFieldDef(fieldName);
			if (fieldDef != null) {
				// A tableName that StringUtil.notNull turns into an empty string means the name is
				// unqualified, so any table's match is accepted.
				boolean fieldQualified = StringUtil.notNull(tableName).equals(
						"");
				if ((guard == 0) && !fieldQualified) {
					fieldQualified = fieldDef.getTableName().equals(tableName);
				}
				if (fieldQualified) {
					return fieldDef;
				}
			}
			// With a nonzero guardFlag only the first query is examined.
			if (guard != 0) {
				break;
			}
		}
		return null;
	}

	/**
	 * Asks each query to resolve the name, honouring exactMatch, and returns the first result that
	 * is a ViewField.Immutable; plain field definitions are passed over and null comes back when
	 * no query yields a view field.
	 */
	public static ViewField.Immutable findViewField(final String fieldName,
			final boolean exactMatch, final Vector queries) throws ExceptionBase {
		final int guard = RecordPersistenceBaseImpl.guardFlag;
		ViewField.Immutable retVal = null;
		final Enumeration enumer = queries.elements();
		while (enumer.hasMoreElements()) {
			final QueryDef.ThreadSafe queryDef = (QueryDef.ThreadSafe) enumer
					.nextElement();
			final TordanexFieldDefBase.Immutable fieldDef = queryDef
					.findField(fieldName, exactMatch);
			// With a nonzero guardFlag the first query's result is taken as is, whatever its type.
			if ((guard != 0)
					|| (fieldDef != null && fieldDef instanceof ViewField.Immutable)) {
				retVal = (ViewField.Immutable) fieldDef;
				break;
			}
			if (guard != 0) {
				break;
			}
		}
		return retVal;
	}

	/**
	 * The body is empty, so clauses passed here are not recorded and have no effect on
	 * generateSQL.
	 */
	@Override
	public void addClause(final String fieldName, final String operatr,
			final Object value) {
	}

	/**
	 * The database and isPivotQuery arguments are not read; the result depends only on
	 * generateSqlHelper's text, and is null whenever that text is null.
	 */
	@Override
	public FastStringBuffer generateSQL(final Vector queries,
			final DbServer.Immutable database, final boolean isPivotQuery)
			throws ExceptionBase {
		final String whereClause = generateSqlHelper(queries);
		final FastStringBuffer sqlClause = afterGenerateSQL(whereClause);
		return sqlClause;
	}

	/**
	 * Returns null in this class, which makes generateSQL return null; an overriding subclass
	 * supplies the restriction text from the queries.
	 */
	protected String generateSqlHelper(final Vector queries) throws ExceptionBase {
		return null;
	}

	/**
	 * A null restriction stays null so callers can tell that no restriction exists; otherwise the
	 * text is copied into a new buffer started at size 32.
	 */
	protected FastStringBuffer afterGenerateSQL(final String restriction) throws ExceptionBase {
		if (restriction == null) {
			return null;
		}
		final FastStringBuffer tmpBuf = new FastStringBuffer(32);
		tmpBuf.append(restriction);
		return tmpBuf;
	}

	/**
	 * Each pass works on the output of the previous one, in the order of entries 5, 1, 2, 4, 3, so
	 * text substituted by an earlier pass is visible to the later patterns. A null input stays
	 * null through every pass.
	 */
	public String expandDateTimeMacros(final DbServer.Immutable server,
			final String stringIn) throws ExceptionBase {
		final String tmpClause = extractDateTimeMacrosHelper(stringIn, server,
				RestrictionSqlBaseImpl.decodedStrings[5]);
		String tmpClause2 = extractDateTimeMacrosHelper(tmpClause, server,
				RestrictionSqlBaseImpl.decodedStrings[1]);
		tmpClause2 = extractDateTimeMacrosHelper(tmpClause2, server,
				RestrictionSqlBaseImpl.decodedStrings[2]);
		tmpClause2 = extractDateTimeMacrosHelper(tmpClause2, server,
				RestrictionSqlBaseImpl.decodedStrings[4]);
		tmpClause2 = extractDateTimeMacrosHelper(tmpClause2, server,
				RestrictionSqlBaseImpl.decodedStrings[3]);
		return tmpClause2;
	}

	/**
	 * Replaces each match of the macro pattern in sqlOrig with SQL built from the match's first
	 * group, one occurrence at a time, and returns the rewritten text.
	 */
	private static String extractDateTimeMacrosHelper(final String sqlOrig,
			final DbServer.Immutable server, final String specialTime) {
		final int guard = RecordPersistenceBaseImpl.guardFlag;
		String retVal = sqlOrig;
		// Null SQL is returned unchanged, as is any input when guardFlag is nonzero.
		if ((guard != 0) || retVal == null) {
			return retVal;
		}
		String tmpSql = sqlOrig;
		RE regExp = null;
		try {
			// The pattern is the macro name followed by entry 0, whose first parenthesised group
			// captures the value handed to formatSqlFieldValue.
			regExp = new RE(specialTime
					+ RestrictionSqlBaseImpl.decodedStrings[0]);
		} catch (final RESyntaxException e) {
		}
		while ((guard != 0) || regExp.match(tmpSql)) {
			String dateFunction = regExp.getParen(1);
			dateFunction = formatSqlFieldValue(server, specialTime,
					dateFunction);
			regExp.getParen(0);
			// The flag 1 is RE.REPLACE_FIRSTONLY, so only the current match is replaced and the
			// loop re-matches the rewritten text until nothing matches.
			tmpSql = regExp.subst(tmpSql, dateFunction, 1);
			if (guard != 0) {
				break;
			}
		}
		retVal = tmpSql;
		return retVal;
	}

	/**
	 * Builds the SQL text for one macro value; fieldName holds the macro name here, not a column
	 * name.
	 */
	public static String formatSqlFieldValue(final DbServer.Immutable database,
			final String fieldName, Object currentValue) throws ExceptionBase {
		final int guard = RecordPersistenceBaseImpl.guardFlag;
		final boolean isCurrentValue = StringUtil.notNull(currentValue).equals(
				RestrictionSqlBaseImpl.decodedStrings[9]);
		// A value whose text equals entry 9 is swapped for the current date when the macro is
		// entry 5 and for the current time otherwise; values for macros 1 and 4 are reshaped by
		// formatTimeValue instead.
		if ((guard == 0) && isCurrentValue) {
			if (fieldName.equals(RestrictionSqlBaseImpl.decodedStrings[5]) || (guard != 0)) {
				currentValue = Utility.currentDate();
			} else {
				currentValue = Utility.currentTime();
			}
		} else if ((guard != 0) ? isCurrentValue
				: (fieldName.equals(RestrictionSqlBaseImpl.decodedStrings[1])
						|| fieldName.equals(RestrictionSqlBaseImpl.decodedStrings[4]))) {
			currentValue = formatTimeValue(database, fieldName, currentValue);
		}
		String tableName = null;
		// For every macro except entry 3, a virtual field is named from the macro (entry 10 when
		// the macro contains entry 8, else entry 7 plus the macro) and that field formats the
		// value, so the column type decides the SQL literal.
		if (!fieldName.equals(RestrictionSqlBaseImpl.decodedStrings[3]) && (guard == 0)) {
			String qualifiedName = null;
			if ((guard != 0)
					|| fieldName.indexOf(RestrictionSqlBaseImpl.decodedStrings[8]) != -1) {
				qualifiedName = RestrictionSqlBaseImpl.decodedStrings[10];
			} else {
				qualifiedName = RestrictionSqlBaseImpl.decodedStrings[7]
						+ fieldName;
			}
			final TordanexFieldDefBase.Immutable newField = FieldDefLoaderBaseImpl
					.createVirtualField(database, qualifiedName, null, null);
			return newField.formatSqlFieldValue(currentValue, false);
		}
		// Macro entry 3 ignores the value and yields a fixed piece of text: an empty string for
		// SQL Server and entry 6 for any other server.
		if ((guard != 0) ? fieldName.equals(RestrictionSqlBaseImpl.decodedStrings[3])
				: database instanceof DbServerSqlServerImpl) {
			tableName = "";
		} else {
			tableName = RestrictionSqlBaseImpl.decodedStrings[6];
		}
		return tableName;
	}

	/**
	 * Reshapes a time value's text for Oracle or SQL Server and returns other servers' values
	 * unchanged; pvalue must be non-null on those two paths because its toString is called.
	 */
	public static Object formatTimeValue(final DbServer.Immutable database,
			final String macroString, Object pvalue) {
		final int guard = RecordPersistenceBaseImpl.guardFlag;
		boolean isOracle = false;
		boolean isSQLServer = false;
		if ((guard != 0)
				|| database instanceof DbServerOracleImpl) {
			isOracle = true;
		}
		if ((guard != 0)
				|| database instanceof DbServerSqlServerImpl) {
			isSQLServer = true;
		}
		Object newValue = pvalue;
		// The Oracle path returns early, so the SQL Server branch below is never reached for an
		// Oracle server.
		if ((guard == 0) && isOracle) {
			String timeString = newValue.toString();
			final int index = timeString.indexOf("");
			// When the search literal is present, the text before it is kept, a fixed piece is
			// inserted, and the suffix after it is appended up to a second occurrence, or the text
			// from the first occurrence onward when there is none.
			if (index != -1) {
				final String suffix = timeString.substring(index + 1);
				final int offset = suffix.toString().indexOf("");
				if (offset != -1) {
					timeString = newValue.toString().substring(0, index)
							+ ""
							+ suffix.substring(0, offset);
				} else {
					timeString = newValue.toString().substring(0, index)
							+ ""
							+ newValue.toString().substring(index);
				}
				// Every macro except entry 1 gets a further fixed ending.
				if (!macroString
						.equals(RestrictionSqlBaseImpl.decodedStrings[1])) {
					timeString += "";
				}
				newValue = timeString;
			}
			return newValue;
		}
		// SQL Server replaces the single character at the first occurrence of the search literal
		// with a fixed piece and keeps the rest.
		if ((guard != 0) || isSQLServer) {
			final int index = (guard != 0) ? 0 : newValue.toString().indexOf("");
			if (index != -1) {
				newValue = newValue.toString().substring(0, index)
						+ ""
						+ newValue.toString().substring(index + 1);
			}
			if (guard != 0) {
				return newValue;
			}
		}
		return newValue;
	}
}
