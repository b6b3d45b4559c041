package com.tordanex.utility;

import com.tordanex.config.ConfigManager;
import com.tordanex.config.ContextCacheable;
import com.tordanex.context.ContextStore;
import com.tordanex.db.ViewFieldLoader;
import com.tordanex.schema.DbServer;
import com.tordanex.schema.FieldDefLoaderBaseImpl;
import com.tordanex.schema.Record;
import org.apache.regexp.RECompiler;
import org.apache.regexp.RESyntaxException;
import com.tordanex.utility.text.StringHelper;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.dom4j.Attribute;
import org.dom4j.Element;
import org.springframework.util.Log4jConfigurer;

/**
 * Utility class of static methods.
 */
public final class Utility {
	
	protected static final Category logger = Category.getInstance(Utility.class.getName());
	
	/**
	 * Initial value for hashCode calculation.
	 */
	public static final int HASH_CODE_SEED = 17;
	
	/**
	 * Multiplier for hashCode calculation.
	 */
	public static final int HASH_CODE_PRIME = 31;
	
	/**
	 * Compiled regular expressions to parse XPATH select clause.
	 */
	private static org.apache.regexp.REProgram reProgramAttribute;
	
	/**
	 * Compiled regular expressions for parsing not found macros.
	 */
	private static org.apache.regexp.REProgram reProgramPlaceholder;
	
	/**
	 * Compiled regular expressions to parse and expand parameter macros.
	 */
	private static org.apache.regexp.REProgram reProgramParameter;
	
	/**
	 * Compiled regular expressions to parse and expand SQL parameter macros.
	 */
	private static org.apache.regexp.REProgram reProgramSqlParameter;
	
	/**
	 * Compiled regular expressions to expand field name macros.
	 */
	private static org.apache.regexp.RE reFieldName;
	
	/**
	 * Do not allow instances to be created.
	 * 
	 * @throws InstantiationException always.
	 */
	private Utility() throws InstantiationException {
		throw new InstantiationException(Utility.strings[7]);
	}
	
	/**
	 * Retrieves the XML attributes values and replaces into the xpath select clauses.
	 * 
	 * @param selectClause the select clause which may contain xpath expressions
	 * @param localContextCache HashMap<String,String> of local attributes that can be used in the
	 *            expansion
	 * @param doc the xml document containing the xpath expressions
	 * @return the clause with the attributes expanded
	 * @throws ExceptionBase AFM exception
	 */
	public static String expandMacros(final String selectClause,
			final HashMap<String, String> localContextCache, final XmlImpl doc) throws ExceptionBase {
		String parsedExpr = selectClause;
		
		if (StringUtil.notNullOrEmpty(parsedExpr) && (parsedExpr.indexOf('#') != -1)) {
			boolean bPlaceholdersFound = false;
			final int pos = parsedExpr.indexOf(Utility.strings[17]);
			if (pos > 0) {
				parsedExpr =
						StringHelper.replaceAll(StringHelper
								.replaceAll(StringHelper.replaceAll(StringHelper.replaceAll(StringHelper
										.replaceAll(StringHelper.replaceAll(parsedExpr,
												Utility.strings[23], Utility.strings[21]),
												Utility.strings[10], Utility.strings[16]),
										Utility.strings[14], Utility.strings[22]), Utility.strings[18],
										Utility.strings[9]), Utility.strings[13], Utility.strings[15]),
								Utility.strings[20], Utility.strings[19]);
			}
			
			String xpath = null;
			
			final org.apache.regexp.RE re =
					new org.apache.regexp.RE(reProgramAttribute);
			while (re.match(parsedExpr)) {
				
				xpath = re.getParen(1);
				
				String macroValue = null;
				
				if (localContextCache == null) {
					macroValue = null;
				} else {
					macroValue = localContextCache.get(xpath);
				}
				
				if ((macroValue == null) && (localContextCache != null)) {
					if (doc != null) {
						
						final org.dom4j.Node n = doc.getDocument().selectSingleNode(xpath);
						if (n != null) {
							macroValue = StringUtil.notNull(n.getStringValue());
						}
						localContextCache.put(xpath, macroValue);
					} else {
						// remember the missing value for next time
						localContextCache.put(xpath, macroValue);
					}
				}
				
				final String fullMacro = re.getParen(0);
				if (macroValue != null) {
					parsedExpr = re.subst(parsedExpr, macroValue, 1);
				} else {
					// mark the macro as not found
					parsedExpr = re.subst(parsedExpr, Utility.strings[11] + xpath + "", 1);
				}
				
				// we found a macro and processed it so flag we need a placeholder expansion
				bPlaceholdersFound = true;
			}
			
			if (bPlaceholdersFound) {
				// now go through the macros we did not find
				final org.apache.regexp.RE rePlaceholder =
						new org.apache.regexp.RE(reProgramPlaceholder);
				while (rePlaceholder.match(parsedExpr)) {
					
					final String notFoundParam = rePlaceholder.getParen(1);
					
					final String fullMacro = rePlaceholder.getParen(0);
					parsedExpr =
							rePlaceholder.subst(parsedExpr, Utility.strings[12] + notFoundParam + "",
									1);
				}
			}
		}
		
		return parsedExpr;
	}
	
	/**
	 * Expands all parameter macros in the given clause by replacing them with the formatted
	 * parameter values, first as field values and then as SQL values.
	 * 
	 * @param selectClause the select clause which may contain SQL parameters
	 * @param parameters Map of parameters that can be used in the expansion
	 * @param fieldDocument context used to format the values
	 * @param dbServerImmutable database server used to create the virtual fields
	 * @param applyLocalization true to throw when a parameter is missing; false to expand it as null
	 * @return the select clause after parameter expansion
	 * @throws ExceptionBase if a parameter is missing and applyLocalization is true
	 */
	public static String expandParameters(final String selectClause, final Map<?, ?> parameters,
			final ContextCacheable.Immutable fieldDocument,
			final DbServer.Immutable dbServerImmutable, final boolean applyLocalization)
			throws ExceptionBase {
		String parsedExpr = selectClause;
		
		if (StringUtil.notNullOrEmpty(parsedExpr) && (parsedExpr.indexOf('#') != -1)) {
			org.apache.regexp.RE re =
					new org.apache.regexp.RE(reProgramParameter);
			
			while (re.match(parsedExpr)) {
				final String paramName = re.getParen(1);
				final Object param = parameters.get(paramName);
				
				if ((param == null) && applyLocalization) {
					throw new ExceptionBase(
							Utility.strings[46] + paramName + Utility.strings[45]
									+ selectClause + "");
				}
				
				// do formatting
				final String paramValue =
						ViewFieldLoader.getInstance(
								FieldDefLoaderBaseImpl.createVirtualField(dbServerImmutable,
										(param == null ? String.class : param.getClass()).getName(), paramName, null),
								fieldDocument, false, false, true, null, false)
										.formatFieldValue(param);
				
				parsedExpr = re.subst(parsedExpr, paramValue, 1);
			}
			
			re = new org.apache.regexp.RE(reProgramSqlParameter);
			
			while (re.match(parsedExpr)) {
				final String paramName = re.getParen(1);
				final Object param = parameters.get(paramName);
				
				if ((param == null) && applyLocalization) {
					throw new ExceptionBase(
							Utility.strings[46] + paramName + Utility.strings[45]
									+ selectClause + "");
				}
				
				// do formatting
				final String paramValue =
						ViewFieldLoader.getInstance(
								FieldDefLoaderBaseImpl.createVirtualField(dbServerImmutable,
										(param == null ? String.class : param.getClass()).getName(), paramName, null),
								fieldDocument, false, false, true, null, false)
										.formatSqlFieldValue(param, true);
				
				parsedExpr = re.subst(parsedExpr, paramValue, 1);
			}
		}
		
		return parsedExpr;
	}
	
	/**
	 * Replaces the field name macros in the statement with the values from the given record.
	 * 
	 * @param statement the statement
	 * @param dataRecord the data
	 * @return convert statement
	 * @throws ExceptionBase AFM exception
	 */
	public static String expandMacros(final String statement,
			final Record.Immutable dataRecord) throws ExceptionBase {
		String parsedExpr = statement;
		
		if (StringUtil.notNullOrEmpty(parsedExpr) && (parsedExpr.indexOf('%') != -1)) {
			final org.apache.regexp.RE re = new org.apache.regexp.RE(reFieldName.getProgram());
			String macroName = null;
			while (re.match(parsedExpr)) {
				macroName = re.getParen(1);
				
				Object value = dataRecord.findFieldValue(macroName);
				if (value == null) {
					value = "";
				}
				
				String valueText = value.toString();
				parsedExpr = re.subst(parsedExpr, valueText, 1);
			}
		}
		
		return parsedExpr;
	}
	
	/**
	 * Returns a new Date that has the date part of argument 0 (date) and the time part of argument
	 * 1 (time).
	 * @param date date.
	 * @param time time.
	 * @return date.
	 * 
	 */
	public static final Date toDatetime(final Date date, final Date time) {
		
		final GregorianCalendar calendar1 = new GregorianCalendar();
		calendar1.setTime(date);
		int year = calendar1.get(Calendar.YEAR);
		int month = calendar1.get(Calendar.MONTH);
		int day = calendar1.get(Calendar.DAY_OF_MONTH);
		
		final GregorianCalendar calendar2 = new GregorianCalendar();
		calendar2.setTime(time);
		int hr = calendar2.get(Calendar.HOUR_OF_DAY);
		int min = calendar2.get(Calendar.MINUTE);
		int sec = calendar2.get(Calendar.SECOND);
		final GregorianCalendar rawDatetimeComposite =
				new GregorianCalendar(year, month, day, hr, min, sec);
		return rawDatetimeComposite.getTime();
	}
	
	/**
	 * Converts integer to boolean.
	 * @param value 1 or 0.
	 * @return value boolean value.
	 * @throws ExceptionBase if value is not 1 or 0.
	 * 
	 */
	public static boolean toBoolean(final int value) throws ExceptionBase {
		int val = value;
		if (val == 1) {
			val = 1;
		} else if (val != 0) {
			final ExceptionBase exception = new ExceptionBase();
			exception.setPattern(Utility.strings[1]);
			exception.setTranslatable(false);
			exception.setArgs(new Object[] { value });
			throw exception;
		} else {
			val = 0;
		}
		return (val & 1) != 0;
	}
	
	/**
	 * Extracts a field name from a fully-qualified field name.
	 * @param fullFieldname full field name.
	 * @return field.
	 * 
	 */
	public static final String fieldNameFromFullName(final String fullFieldname) {
		String fieldName = fullFieldname;
		final int i = fullFieldname.lastIndexOf("");
		if (i >= 0) {
			fieldName = fullFieldname.substring(i + 1);
		}
		return fieldName;
	}
	
	/**
	 * Extracts a table name from a fully-qualified field name.
	 * @param fullFieldname full name.
	 * @return table name.
	 * 
	 */
	public static final String tableNameFromFullName(final String fullFieldname) {
		String tableName = fullFieldname;
		final int i = fullFieldname.lastIndexOf("");
		if (i >= 0) {
			tableName = fullFieldname.substring(0, i);
		}
		return tableName;
	}
	
	/**
	 * Makes an SQL literal from the given string.
	 * 
	 * @param arg string.
	 * @return result converted string.
	 */
	public static String sqlrMakeLiteral(final String arg) {
		final String s = StringHelper.replaceAll(arg, "", Utility.strings[8]);
		final StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append("").append(s);
		stringbuffer.append("");
		return stringbuffer.toString();
	}
	
	/**
	 * Turns an SQL literal back into a plain string.
	 * @param s string.
	 * @return result converted string.
	 * 
	 */
	public static String sqlrRemoveLiteral(final String s) {
		String s1 = s;
		if (s1.length() > 0) {
			s1 = StringHelper.replaceAll(s, Utility.strings[8], "");
			if (s1.length() > 0) {
				if (s1.startsWith("")) {
					s1 = s1.substring(1, s1.length() - 1);
				}
			}
			if (s1.length() > 0) {
				if (s1.endsWith("")) {
					s1 = s1.substring(0, s1.length() - 1);
				}
			}
		}
		return s1;
	}
	
	/**
	 * Replaces any XML string characters to the HTML characters.
	 * @param htmlText string contains html characters.
	 * @return string result converted string.
	 * 
	 */
	public static String replaceXmlCharsToHtmlChars(final String htmlText) {
		return StringHelper.replaceAll(StringHelper.replaceAll(htmlText, "", ""),
				Utility.strings[2], "");
	}
	
	/**
	 * Replaces any XML string characters to the HTML characters.
	 * @param xmlNode xmlnode contain html characters.
	 * 
	 */
	public static void replaceXmlCharsToHtmlChars(final Element xmlNode) {
		final java.util.List<?> allNodes =
				xmlNode.selectNodes(Utility.strings[3]);
		for (final Object node : allNodes) {
			final Attribute attr = (Attribute) node;
			final String attrValue = attr.getValue();
			final String replacedValue =
					StringHelper.replaceAll(StringHelper.replaceAll(attrValue, "", ""),
							Utility.strings[2], "");
			if ((replacedValue != null) && !replacedValue.equals(attrValue)) {
				attr.setValue(replacedValue);
			}
		}
	}
	
	/**
	 * Returns the specified locale as a String.
	 * @param locale Locale
	 * @return String
	 * 
	 */
	public static String localeToString(final Locale locale) {
		Locale localeLocal = null;
		
		if (locale != null) {
			localeLocal = locale;
		} else {
			localeLocal = Locale.getDefault();
		}
		
		return localeLocal.toString();
	}
	
	/**
	 * Converts a String array into a single string separated by the given delimiter.
	 * @param parts String[]
	 * @param delimiter String
	 * @return String
	 */
	public static String arrayToString(final String[] parts, final String delimiter) {
		String result = "";
		if (parts != null && delimiter != null) {
			final int size = parts.length;
			if (size > 0) {
				result = parts[0];
				for (int i = 1; i < size; i++) {
					result = result + delimiter + parts[i];
				}
			}
		}
		return result;
	}
	
	/**
	 * Converts a string into a String array using specified delimiter; e.g.: a string "a,b" split
	 * by a comma-separator converts to a String[] ["a","b"].
	 * 
	 * @param stringIn the string
	 * @param delimiter separator
	 * @return String[]
	 */
	public static String[] stringToArray(final String stringIn, final String delimiter) {
		final Vector<String> vect = vectorFromString(stringIn, delimiter);
		
		final String[] result = new String[vect.size()];
		for (int i = 0; i < vect.size(); i++) {
			result[i] = (vect.get(i));
		}
		
		return result;
	}
	
	/**
	 * Converts a string into List using specified delimiter; e.g.: a string "a,b" split by a
	 * comma-separator converts to a List ["a","b"].
	 * 
	 * @param stringIn the string
	 * @param delimiter separator
	 * @return List of strings
	 */
	public static List<String> stringToList(final String stringIn, final String delimiter) {
		final Vector<String> storage = vectorFromString(stringIn, delimiter);
		
		final List<String> result = new ArrayList<String>();
		for (final String line : storage) {
			result.add(line);
		}
		
		return result;
	}
	
	/**
	 * Converts a List into a String array; e.g.: an ArrayList ["a","b"] converts to a String[]
	 * ["a","b"].
	 * 
	 * @param listIn the List
	 * @return String[]
	 */
	public static String[] listToArray(final List<?> listIn) {
		
		return listIn.toArray(new String[0]);
	}
	
	/**
	 * Parses a string into a <code>Vector</code> using specified delimiter; e.g.: a string "a,b"
	 * split by a comma-separator converts to a Vector ["a","b"].
	 * @param stringIn string.
	 * @param delimiter delimiter string.
	 * @return list of tokens.
	 * 
	 */
	public static Vector<String> vectorFromString(final String stringIn, final String delimiter) {
		final Vector<String> vect = new Vector<String>();
		if (stringIn != null) {
			final StringTokenizer tokenizer = new StringTokenizer(stringIn, delimiter);
			while (tokenizer.hasMoreTokens()) {
				vect.addElement(tokenizer.nextToken());
			}
		}
		return vect;
	}
	
	/**
	 * Parses a string into a <code>Vector</code>, using specified delimiter, and returns the
	 * resulting <code>Vector</code>.
	 * <p>
	 * For example, the string "a,b" split by a comma-separator converts to a Vector ["a","b"].
	 * <p>
	 * This method differs from the <code>vectorFromString(String,String)</code> method as follows:
	 * treats consecutive delimiters as adjacent entries in the Vector, instead of treating them as
	 * a single delimiter.
	 * 
	 * @param stringIn the string to convert
	 * @param delimiter the delimiter character to use
	 * @return the resulting Vector
	 */
	public static Vector<String> vectorFromStringWithEmptyValues(final String stringIn,
			final String delimiter) {
		final Vector<String> result = new Vector<String>();
		if (stringIn == null) {
			return result;
		}
		String temp = stringIn;
		int index = temp.indexOf(delimiter);
		while (index >= 0) {
			result.add(temp.substring(0, index));
			temp = temp.substring(index + 1);
			index = temp.indexOf(delimiter);
		}
		temp.trim();
		if (!StringUtil.notNull(temp).equals("")) {
			result.add(temp);
		}
		return result;
	}
	
	/**
	 * Removes the specified character from the specified String.
	 * 
	 * @param stringIn String
	 * @param charToRemove char
	 * @return String
	 */
	public static String removeChar(final String stringIn, final char charToRemove) {
		if (stringIn == null) {
			return null;
		}
		
		final StringBuffer storage = new StringBuffer(stringIn.length());
		
		for (int i = 0; i < stringIn.length(); i++) {
			final char currChar = stringIn.charAt(i);
			if (currChar != charToRemove) {
				storage.append(currChar);
			}
		}
		
		return storage.toString();
	}
	
	/**
	 * Gets a Stream on the Xml specified in <code>relativeFileName</code> and loads it into an
	 * <code>XmlImpl</code>. Same as calling
	 * <code>loadXML(relativeFileName, object, (Immutable)null, (String)null)</code>.
	 * 
	 * @param relativeFileName - the file to get the Stream on.
	 * @param object - the class used to load the resource.
	 * @return the Xml object with the specified file attached.
	 * @see #loadXML(String, Class, com.tordanex.config.ContextCacheable.Immutable, String)
	 */
	public static XmlImpl loadXML(final String relativeFileName, final Class<?> object) {
		return Utility.loadXML(relativeFileName, object, null, null);
	}
	
	/**
	 * Gets a Stream on the Xml specified in <code>relativeFileName</code> and loads it into an
	 * <code>XmlImpl</code>. If <code>rootContext</code> and <code>schemaId</code> are specified,
	 * the schema element for <code>schemaId</code> is looked up in
	 * <code>rootContext.document</code> and its settings are used for validation.
	 * 
	 * @param relativeFileName - the file to get the Stream on.
	 * @param object - the class used to load the resource.
	 * @param rootContext root context.
	 * @param schemaId schema id.
	 * @return the Xml object with the specified file attached.
	 * @see #loadXML(InputStream, String, Class, boolean, ContextCacheable.Immutable, Xml.Mutable,
	 *      String, String, Element)
	 */
	public static XmlImpl loadXML(final String relativeFileName, final Class<?> object,
			final com.tordanex.config.ContextCacheable.Immutable rootContext, final String schemaId) {
		final XmlImpl xml = new XmlImpl();
		Utility.loadXML(relativeFileName, object, false, rootContext, xml, null, schemaId, null);
		
		return xml;
	}
	
	/**
	 * Loads xml with the xml definition.
	 * @param isFile true if xmlContent value is file.
	 * @param rootContext root context.
	 * @param xml xml.
	 * @param xmlContent content.
	 * @param schemaId schema id.
	 * 
	 */
	public static void loadXML(final boolean isFile,
			final com.tordanex.config.ContextCacheable.Immutable rootContext, final Xml.Mutable xml,
			final String xmlContent, final String schemaId) {
		
		Utility.loadXML(null, null, isFile, rootContext, xml, xmlContent, schemaId, null);
	}
	
	/**
	 * Loads xml with the xml definition.
	 * @param isFile true if xmlContent value is file.
	 * @param rootContext root context.
	 * @param xml xml.
	 * @param xmlContent content.
	 * @param schemaElement schemaElement.
	 * 
	 */
	public static void loadXML(final boolean isFile,
			final com.tordanex.config.ContextCacheable.Immutable rootContext, final Xml.Mutable xml,
			final String xmlContent, final Element schemaElement) {
		
		Utility.loadXML(null, null, isFile, rootContext, xml, xmlContent, null, schemaElement);
	}
	
	/**
	 * Loads xml without an already opened stream.
	 * 
	 * @param resourceName the file to get the Stream on.
	 * @param classResourceRoot the class used to load the resource.
	 * @param isFile true if xmlContent value is file.
	 * @param rootContext the root context to look up the schema element for
	 * @param xml the Xml object to load into
	 * @param xmlContent xmlContent
	 * @param schemaId the id of the schema element to find in <code>rootContext</code>
	 * @param schemaElement schemaElement.
	 * @throws ExceptionBase when loading fails.
	 */
	private static void loadXML(final String resourceName, final Class<?> classResourceRoot,
			final boolean isFile, final com.tordanex.config.ContextCacheable.Immutable rootContext,
			final Xml.Mutable xml, final String xmlContent, final String schemaId,
			final Element schemaElement) throws ExceptionBase {
		Utility.loadXML(null, resourceName, classResourceRoot, isFile, rootContext, xml, xmlContent,
				schemaId, schemaElement);
	}
	
	/**
	 * Loads the Xml into the specified <code>xml</code> object, from the given stream, from the
	 * class resource <code>resourceName</code>, or from <code>xmlContent</code>. If
	 * <code>rootContext</code> and <code>schemaId</code> are specified and no
	 * <code>schemaElement</code> is given, the schema element for <code>schemaId</code> is looked up
	 * in <code>rootContext.document</code>. The schema element supplies the validating URI and
	 * whether to validate; validation is off when no URI is given.
	 * 
	 * @param is the stream if we already opened it.
	 * @param resourceName the file to get the Stream on.
	 * @param classResourceRoot - the class used to load the resource; when given together with
	 *            <code>resourceName</code>, its resource stream is used.
	 * @param isFile true if xmlContent value is file.
	 * @param rootContext the root context to look up the schema element for
	 * @param xml the Xml object to load into
	 * @param xmlContent xmlContent
	 * @param schemaId the id of the schema element to find in <code>rootContext</code>
	 * @param schemaElement schemaElement.
	 * @throws ExceptionBase when loading fails.
	 */
	public static void loadXML(final InputStream is, final String resourceName,
			final Class<?> classResourceRoot, final boolean isFile,
			final com.tordanex.config.ContextCacheable.Immutable rootContext, final Xml.Mutable xml,
			final String xmlContent, final String schemaId, final Element schemaElement)
			throws ExceptionBase {
		
		// retrieve schema element for the given id, if 'schemaId' is given
		Element schemaElementLocal = null;
		if ((rootContext != null) && !StringUtil.notNull(schemaId).equals("")) {
			
			if (schemaElement != null) {
				schemaElementLocal = schemaElement;
			} else {
				// retrieve the matching schema node, if one was set in the view
				schemaElementLocal =
						(Element) rootContext.getDocument().selectSingleNode(
								Utility.strings[39] + schemaId + Utility.strings[38]);
			}
		} else {
			schemaElementLocal = schemaElement;
		}
		
		// read the validation settings from the schema element, if any
		String schemaUri = null;
		boolean validate = false;
		
		if (schemaElementLocal != null) {
			schemaUri = validatingURIString(schemaElementLocal.attributeValue(Utility.strings[42]));
			validate = StringUtil.toBoolean(schemaElementLocal.attributeValue(Utility.strings[41]));
		}
		
		if (StringUtil.notNull(schemaUri).equals("")) {
			validate = false;
		}
		
		// retrieve stream
		InputStream stream = is;
		
		if ((classResourceRoot != null) && !StringUtil.notNull(resourceName).equals("")) {
			stream = classResourceRoot.getResourceAsStream(resourceName);
		}
		
		if (stream != null) {
			xml.load(stream, validate, schemaUri);
		} else {
			if (isFile) {
				xml.loadFile(xmlContent, validate, schemaUri);
			} else {
				xml.loadString(xmlContent, validate, schemaUri);
			}
		}
	}
	
	/**
	 * Retrieve the schema document element with the specified id from a view document.
	 * @param rootContext view config document.
	 * @param schemaId schema id.
	 * @return element.
	 * 
	 */
	public static Element getXmlSchemaElement(
			final com.tordanex.config.ContextCacheable.Immutable rootContext, final String schemaId) {
		// retrieve the matching schema node, if one was set in the view
		return (Element) rootContext.getDocument().selectSingleNode(
				Utility.strings[39] + schemaId + Utility.strings[38]);
	}
	
	/**
	 * Translates a validating URI string into the form used by the Xml loader.
	 * @param uriString validation URI string.
	 * @return string URI string.
	 * 
	 */
	public static String validatingURIString(final String uriString) {
		String outputUri = uriString;
		
		outputUri = StringHelper.replaceAll(outputUri, " ", Utility.strings[4]);
		outputUri = StringHelper.replaceAll(outputUri, "", "");
		outputUri = StringHelper.replaceAll(outputUri, Utility.strings[5], "");
		
		return outputUri;
	}
	
	/**
	 * Replaces invalid characters in a file path.
	 * @param src file path.
	 * @return file path.
	 * 
	 */
	public static String replaceInvalidCharactersInFilePath(final String src) {
		String str = src;
		str = StringHelper.replaceAll(str, Utility.strings[4], " ");
		str = StringHelper.replaceAll(str, "", "");
		str = StringHelper.replaceAll(str, Utility.strings[5], "");
		str = StringHelper.replaceAll(str, "", "");
		str = StringHelper.replaceAll(str, "", "");
		str = StringHelper.replaceAll(str, "", "");
		str = StringHelper.replaceAll(str, "", "");
		return str;
	}
	
	/**
	 * Returns current date.
	 * @return current date.
	 */
	public static java.sql.Date currentDate() {
		final long time = new java.util.Date().getTime();
		return new java.sql.Date(time);
	}
	
	/**
	 * Returns current time.
	 * @return current time.
	 */
	public static java.sql.Time currentTime() {
		final long time = new java.util.Date().getTime();
		return new java.sql.Time(time);
	}
	
	/**
	 * This method converts a given absolute path to a relative path.
	 * @param path the absolute path
	 * @param rootContext the root view
	 * @return the relative path
	 */
	public static String toRelativeFileDirectory(final String path,
			final com.tordanex.config.ContextCacheable.Immutable rootContext) {
		if (logger.isDebugEnabled()) {
			logger.debug(Utility.strings[80] + path + "");
		}
		
		String resultPath = "";
		
		String activityPathStr =
				rootContext.findRootContext().getDocument().getRootElement()
						.valueOf(Utility.strings[79]);
		
		if (logger.isDebugEnabled()) {
			logger.debug(Utility.strings[78] + activityPathStr);
		}
		String src_path_str =
				rootContext.findRootContext().getDocument().getRootElement()
						.valueOf(Utility.strings[77]);
		if (logger.isDebugEnabled()) {
			logger.debug(Utility.strings[75] + src_path_str);
		}
		
		String cfg_path_src = StringHelper.replaceAll(src_path_str, "", "");
		src_path_str = StringHelper.replaceAll(path, "", "");
		String split = null;
		String teh_dir = "";
		if (cfg_path_src.endsWith("")) {
			cfg_path_src = cfg_path_src.substring(0, cfg_path_src.length() - 1);
		}
		
		// take the last segment of the configured path
		split = cfg_path_src.substring(cfg_path_src.lastIndexOf("") + 1);
		teh_dir = split;
		// keep the part of the given path after that segment
		int indx = src_path_str.lastIndexOf(teh_dir);
		if (indx != -1) {
			src_path_str =
					src_path_str.substring(indx + teh_dir.length(), src_path_str.length());
		}
		indx = src_path_str.lastIndexOf("");
		if (indx != -1) {
			src_path_str = src_path_str.substring(0, indx);
		}
		
		// Derive the relative path
		if (!activityPathStr.endsWith("") && !src_path_str.startsWith("")) {
			activityPathStr += "";
		}
		
		resultPath = resultPath + activityPathStr + src_path_str;
		if (logger.isDebugEnabled()) {
			logger.debug(Utility.strings[76] + resultPath);
		}
		
		return resultPath;
	}
	
	/**
	 * toRelativeActivityPath.
	 * 
	 * @param absPath the absolute path
	 * @param rootContext the root view
	 * @return the relative path
	 */
	public static String toRelativeActivityPath(final String absPath,
			final com.tordanex.config.ContextCacheable.Immutable rootContext) {
		final String activityPathStr =
				rootContext.findRootContext().getDocument().getRootElement()
						.valueOf(Utility.strings[81]);
		
		String resultPath = absPath;
		
		final int index = resultPath.indexOf(activityPathStr);
		if (index != -1) {
			resultPath = resultPath.substring(index + activityPathStr.length());
		}
		resultPath = StringHelper.replaceAll(resultPath, "", "");
		
		return resultPath;
	}
	
	/**
	 * Returns the directory part of the given file path.
	 * 
	 * @param filePath the file path
	 * @param rootContext the root view
	 * @return the directory path
	 */
	public static String toAbsoluteFileDirectory(final String filePath,
			final com.tordanex.config.ContextCacheable.Immutable rootContext) {
		String result = StringHelper.replaceAll(filePath, "", "");
		
		final int index = result.lastIndexOf("");
		if (index != -1) {
			result = result.substring(0, index);
		}
		
		return result;
	}
	
	/**
	 * Translates the text elements of the given element.
	 * 
	 * @param document view config document.
	 * @param viewName view name.
	 * @param locale Locale
	 * @param rootContext root context.
	 * 
	 */
	public static void translate(final org.dom4j.Element document, final String viewName,
			final java.util.Locale locale,
			final com.tordanex.config.ContextCacheable.Immutable rootContext) {
		final ConfigManager.Immutable configMgr = rootContext.findRootContext();
		
		final boolean isGlobalTranslatable =
				StringUtil.toBoolean(rootContext.getAttribute(Utility.XPATH_TRANSLATABLE_PREFIX));
		
		final java.util.List<?> nodes = document.selectNodes(Utility.strings[26]);
		for (final java.util.Iterator<?> i = nodes.iterator(); i.hasNext();) {
			final Element textElement = (Element) i.next();
			final String elementName = textElement.getName();
			String defaultValue = textElement.getText();
			if (!StringUtil.notNull(defaultValue).equals("")) {
				defaultValue = defaultValue.trim();
			}
			
			String text = null;
			
			final boolean isLocalTranslatable =
					StringUtil.toBoolean(textElement.valueOf(Utility.strings[25]));
			
			// with only the global attribute set, the default text is used
			if (isGlobalTranslatable || isLocalTranslatable) {
				
				if (!isLocalTranslatable) {
					text = "" + defaultValue;
				}
			}
			
			// load the localized string for translatable elements
			if (isLocalTranslatable) {
				String idComposed = textElement.valueOf(Utility.strings[24]);
				
				if (StringUtil.notNull(idComposed).equals("")) {
					
					// without an id, the view name is used as key
					idComposed = viewName;
					if (viewName.endsWith(Utility.strings[28])
							&& (viewName.indexOf(Utility.strings[29]) != -1)) {
						final String userName =
								rootContext.findUserSession().getUserAccount().getName()
										.toLowerCase();
						
						if (viewName.endsWith(userName + Utility.strings[28])) {
							idComposed = StringUtil.replace(idComposed, Utility.strings[27], "");
							idComposed =
									StringUtil.replace(idComposed, userName + Utility.strings[28],
											Utility.strings[28]);
						}
						
						text =
								configMgr.loadLocalizedString(idComposed, elementName, defaultValue,
										locale, isGlobalTranslatable);
					} else {
						text =
								configMgr.loadLocalizedString(idComposed, elementName, defaultValue,
										locale, isGlobalTranslatable);
					}
				} else {
					text =
							configMgr.loadLocalizedString(idComposed, elementName, defaultValue,
									locale, isGlobalTranslatable);
				}
			}
			
			// update the element text only if there's a translation
			if (text != null) {
				textElement.setText(text);
			}
			
			// un-tag the text element
			final Attribute attribute = textElement.attribute(Utility.strings[30]);
			if (attribute != null) {
				textElement.remove(attribute);
			}
		}
	}
	
	/**
	 * Function checks whether the browser locale is supported by current project. If no, it uses
	 * the default locale name.
	 * 
	 * @param locale browser locale
	 * @param locales hashMap implementation with locale names from project
	 * @return locale browser desired locale
	 */
	public static String mappingBrowserLocale2SupportedLocaleName(final Locale locale,
			final Map<String, String> locales) {
		String foundLocale = findSupportedLocaleNameByLocaleName(locales, locale.toString());
		if (foundLocale == null) {
			foundLocale = findSupportedLocaleNameByLocaleISOLang(locales, locale.getLanguage());
		}
		
		if (foundLocale == null) {
			foundLocale = Utility.strings[31];
		}
		
		return foundLocale;
	}
	
	/**
	 * Function checks whether the browser locale is supported by current project.
	 * 
	 * @param locales hashMap implementation with locale names from project
	 * @param localeName browser locale name
	 * @return locale if there is the same in locales or null
	 */
	private static String findSupportedLocaleNameByLocaleName(
			final Map<String, String> locales, final String localeName) {
		for (final Map.Entry<String, String> next : locales.entrySet()) {
			final String locale = next.getKey();
			if (locale.equals(localeName)) {
				return locale;
			}
		}
		return null;
	}
	
	/**
	 * Function checks whether the browser locale has the same iso language as some locale supported
	 * by current project.
	 * 
	 * @param locales hashMap implementation with locale names from project
	 * @param localeISOLang browser locale iso language
	 * @return locale if there is the same iso lang in locales or null
	 */
	private static String findSupportedLocaleNameByLocaleISOLang(
			final Map<String, String> locales, final String localeISOLang) {
		for (final Map.Entry<String, String> next : locales.entrySet()) {
			final String locale = next.getKey();
			final String lang = locale.substring(0, 2);
			if (lang.equals(localeISOLang)) {
				return locale;
			}
		}
		return null;
	}
	
	/**
	 * Finds the extension of the language matching the locale, by locale name, then by the first
	 * two letters of the locale.
	 * 
	 * @param languageElements list of all enabled languages.
	 * @param localeName full name of the locale.
	 * @param attributeName name of the attribute in the configuration that holds the extension.
	 * @see Utility#mappingBrowserLocale2SupportedLocaleName(Locale, Map)
	 * @return found extension or English extension when not found
	 */
	
	public static String findLanguageRelatedExtension(final List<Element> languageElements,
			final String localeName, final String attributeName) {
		String extension = findExtensionByLocaleName(languageElements, localeName, attributeName);
		if (extension == null) {
			extension = findExtensionByLangISO(languageElements, localeName, attributeName);
			
		}
		
		if (extension == null) {
			final Element englishEl = findEnglishLanguageEl(languageElements);
			if (englishEl != null) {
				extension = englishEl.attributeValue(attributeName);
			}
		}
		
		return extension;
	}
	
	/**
	 * get extension of the language related to given locale.
	 * 
	 * @param languageElements list of all enabled languages.
	 * @param localeStr full name of the locale.
	 * @param extensionName name of the attribute with extension.
	 * @return extension
	 */
	private static String findExtensionByLocaleName(final List<Element> languageElements,
			final String localeStr, final String extensionName) {
		for (final Element languageEl : languageElements) {
			if (Utility.isLanguageEnabled(languageEl)) {
				final String elLocale = languageEl.attributeValue(Utility.strings[0]);
				final String elExtension = languageEl.attributeValue(extensionName);
				if ((elLocale != null) && elLocale.equals(localeStr)) {
					return elExtension;
				}
			}
		}
		return null;
	}
	
	/**
	 * get extension of the language there is the same first iso code.
	 * 
	 * @param languageElements list of all enabled languages.
	 * @param localeStr full name of the locale.
	 * @param extensionName name of the attribute with extension.
	 * @return extension
	 */
	private static String findExtensionByLangISO(final List<Element> languageElements,
			final String localeStr, final String extensionName) {
		for (final Element languageEl : languageElements) {
			if (Utility.isLanguageEnabled(languageEl)) {
				final String elExtension = languageEl.attributeValue(extensionName);
				final String localeVerShort = localeStr.substring(0, 2);
				final String elIso = StringUtil.notNull(languageEl.attributeValue(Utility.strings[43]));
				if (elIso.equals(localeVerShort)) {
					return elExtension;
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the enabled language elements, or the English language element when none is
	 * enabled.
	 * 
	 * @param rootContext view document.
	 * @return List<org.dom4j.Element> list of filtered languages.
	 */
	public static List<Element> getEnabledLanguages(
			final com.tordanex.config.ContextCacheable.Immutable rootContext) {
		final List<Element> filteredLanguages = new ArrayList<Element>();
		final List<Element> allLanguages =
				(List<Element>) (List<?>) rootContext.getDocument().selectNodes(Utility.strings[44]);
		final Iterator<Element> languageIterator = allLanguages.iterator();
		while (languageIterator.hasNext()) {
			final Element languageEl = languageIterator.next();
			final boolean isEnabled = (isLanguageEnabled(languageEl));
			if (isEnabled) {
				filteredLanguages.add(languageEl);
			}
		}
		if (filteredLanguages.isEmpty()) {
			final Element englishLanguage = findEnglishLanguageEl(allLanguages);
			if (englishLanguage != null) {
				filteredLanguages.add(englishLanguage);
			}
		}
		
		return filteredLanguages;
	}
	
	/**
	 * Finds the 'English' language element, if present.
	 * 
	 * @param languageElements the list of all available languages in the preferences
	 * @return the 'English' language element
	 */
	public static Element findEnglishLanguageEl(final List<Element> languageElements) {
		Element englishLanguage = null;
		
		for (final Element nextLang : languageElements) {
			if (nextLang.attributeValue(Utility.strings[43]).equalsIgnoreCase(
					Utility.strings[47])) {
				englishLanguage = nextLang;
				break;
			}
		}
		
		return englishLanguage;
	}
	
	/**
	 * Is Language element XML enabled.
	 * 
	 * @param languageEl language element in XML.
	 * @return boolean true if language is enabled.
	 * 
	 */
	public static boolean isLanguageEnabled(final org.dom4j.Element languageEl) {
		boolean isEnabled = false;
		final String enabledStr = languageEl.attributeValue(Utility.strings[49]);
		isEnabled = enabledStr.equalsIgnoreCase(Utility.strings[51]);
		if (!isEnabled) {
			isEnabled = enabledStr.equalsIgnoreCase(Utility.strings[48]);
		}
		if (!isEnabled) {
			if (enabledStr.equalsIgnoreCase(Utility.strings[50])) {
				final String currentIsoLang = Locale.getDefault().getLanguage();
				final String enIso = languageEl.attributeValue(Utility.strings[43]);
				if (enIso.equals(currentIsoLang)) {
					isEnabled = true;
				}
			}
		}
		return isEnabled;
	}
	
	/**
	 * Returns the db extension configured for the given locale name.
	 * 
	 * @param sqlOldVersion locale name to look up.
	 * @return dbExt user db extension.
	 * 
	 */
	public static String getDbExtension(final String sqlOldVersion) {
		// find extension from Locale
		final Map<?, ?> localesHashMap =
				ContextStore.get().getConfigManager().getLocales();
		
		final String dbExt = (String) localesHashMap.get(sqlOldVersion);
		return dbExt;
	}
	
	/**
	 * generates new version integer.
	 * 
	 * @param version version.
	 * @return code new version integer.
	 * 
	 */
	public static Integer generateNextVersion(final Integer version) {
		Integer code = null;
		if (version == null) {
			code = new Integer(1);
		} else {
			code = new Integer(version.intValue() + 1);
		}
		return code;
	}
	
	/**
	 * Logs an XML element in readable form (pretty-print).
	 * 
	 * @param aLogPrefix out put preamble logged before <code>element</code>.
	 * @param element the element, assumed to be some sub-tree of an XML document. Unchanged as a
	 *            result of executing this method.
	 * @param aLoggerObj Category to log to.
	 * @param aLogLevel Priority to log at.
	 * @throws ExceptionBase on error.
	 */
	public static void logElement(final String aLogPrefix, final org.dom4j.Element element,
			final org.apache.log4j.Category aLoggerObj,
			final org.apache.log4j.Priority aLogLevel) throws ExceptionBase {
		
		try {
			final org.dom4j.Element newElment = element.createCopy();
			final org.dom4j.Document oDocument = org.dom4j.DocumentHelper.createDocument(newElment);
			final org.dom4j.io.OutputFormat format =
					org.dom4j.io.OutputFormat.createPrettyPrint();
			format.setSuppressDeclaration(true);
			format.setTrimText(false);
			final java.io.StringWriter strDocument = new java.io.StringWriter();
			strDocument.getBuffer().append(aLogPrefix);
			final org.dom4j.io.XMLWriter writer =
					new org.dom4j.io.XMLWriter(strDocument, format);
			writer.write(oDocument);
			writer.close();
			
			aLoggerObj.log(aLogLevel, strDocument.getBuffer().toString());
		} catch (final Throwable exception) {
			throw new ExceptionBase(null, Utility.strings[6], exception);
		}
	}
	
	/**
	 * logMap.
	 * 
	 * @param aLogPrefix String
	 * @param hmMap Map<?, ?>
	 * @param aLoggerObj Category
	 * @param aLogLevel Priority
	 * @throws ExceptionBase on error.
	 */
	public static void logMap(final String aLogPrefix, final Map<?, ?> hmMap,
			final org.apache.log4j.Category aLoggerObj,
			final org.apache.log4j.Priority aLogLevel) throws ExceptionBase {
		try {
			final StringBuffer buffer = new StringBuffer();
			if (aLogPrefix != null) {
				buffer.append(aLogPrefix);
				buffer.append("\n");
			}
			
			final Iterator<?> it = hmMap.keySet().iterator();
			while (it.hasNext()) {
				final Object key = it.next();
				final Object value = hmMap.get(key);
				
				buffer.append(key + Utility.strings[40] + value + "");
				
				if (it.hasNext()) {
					buffer.append("\n");
				}
			}
			
			aLoggerObj.log(aLogLevel, buffer.toString());
		} catch (final Throwable exception) {
			throw new ExceptionBase(null, Utility.strings[6], exception);
		}
	}
	
	/**
	 * Generates unique name, based on version value saved in http session. Name is prefix +
	 * number. This increments the saved version value by 1.
	 * 
	 * @param prefix name prefix.
	 * @param sessionAttrName session attribute name.
	 * @param session http session.
	 * @return name unique name.
	 */
	public static String generateUniqueNameFromSession(final String prefix,
			final String sessionAttrName, final HttpSession session) {
		Integer version = (Integer) session.getAttribute(sessionAttrName);
		version = generateNextVersion(version);
		session.setAttribute(sessionAttrName, version);
		return prefix + version.intValue();
	}
	
	/**
	 * Copies child action elements of the original action to its copy, for export report actions
	 * and for actions of the matching kinds.
	 * 
	 * @param action original view action, can be null.
	 * @param actionCopy copy of the view action, can be null.
	 */
	public static void processRenderedAction(final Element action, final Element actionCopy) {
		if ((action == null) || (actionCopy == null)) {
			// ignore null actions
			return;
		}
		final String actionActionAttr = action.attributeValue(Utility.strings[54]);
		final String actionCopyActionAttr = actionCopy.attributeValue(Utility.strings[54]);
		
		if (ExportReports.isExportReportsAction(actionCopy)
				|| (Utility.strings[53].equals(actionCopyActionAttr)
						&& !Utility.strings[57].equals(actionActionAttr))
				|| Utility.strings[56].equals(actionCopyActionAttr)) {
			
			Element preProcessActEl = action.element(Utility.strings[52]);
			
			Element embeddedActionEl = action.element(Utility.strings[55]);
			
			if (preProcessActEl != null) {
				actionCopy.add(preProcessActEl.createCopy());
			}
			
			if (embeddedActionEl != null) {
				actionCopy.add(embeddedActionEl.createCopy());
			}
		}
	}
	
	/**
	 * Raises the loggers of the selected packages from INFO to DEBUG.
	 * 
	 * @param debugModeOn true to use the larger set of packages.
	 */
	public static void forceDebugLogging(final boolean debugModeOn) throws ExceptionBase {
		
		System.out.println(Utility.strings[65]);
		
		final String[] criticalAppPackages =
				new String[] { Utility.strings[61], Utility.strings[68],
						Utility.strings[71], Utility.strings[58], Utility.strings[66],
						Utility.strings[64], Utility.strings[73], Utility.strings[59],
						Utility.strings[72], Utility.strings[67], Utility.strings[63],
						Utility.strings[62], Utility.strings[70], Utility.strings[69] };
		
		final String[] aggregatedLoggingPackages = new String[] { Utility.strings[61],
				Utility.strings[68], Utility.strings[58], Utility.strings[73],
				Utility.strings[59], Utility.strings[72], Utility.strings[63],
				Utility.strings[69] };
		
		final String[] debugPackages = debugModeOn ? criticalAppPackages : aggregatedLoggingPackages;
		
		for (final Enumeration<?> e = LogManager.getCurrentLoggers(); e.hasMoreElements();) {
			final Logger l = (Logger) e.nextElement();
			for (int i = 0; i < debugPackages.length; i++) {
				if (l.getName().startsWith(debugPackages[i])) {
					if (l.getEffectiveLevel().equals(Level.INFO)) {
						System.out.println(Utility.strings[74] + l.getName() + "");
						l.setLevel(Level.DEBUG);
						// add appender from root logger if it's not there
						if (l.getAppender(Utility.strings[60]) == null) {
							l.addAppender(LogManager.getRootLogger().getAppender(
									Utility.strings[60]));
						}
					}
					break;
				}
			}
		}
	}
	
	/**
	 * Initializes logging unless it has been set up already.
	 */
	public static void initLoggingIfNot() throws ExceptionBase {
		// determine whether logging has been initialized
		final org.apache.log4j.Logger logger =
				org.apache.log4j.LogManager.exists(Utility.strings[32]);
		if (logger != null) {
			// already set up
			return;
		}
		final String logPath =
				StringUtil.replace(FileUtil.determineConfigPath(), Utility.strings[4], " ");
		
		final String appLogDir =
				FileUtil.getParentPath(FileUtil.getParentPath(logPath));
		System.setProperty(Utility.strings[35], appLogDir);
		System.out.println(Utility.strings[34] + appLogDir + "");
		
		final String defaultLog4JConfigFileName =
				logPath + "" + Utility.strings[37];
		
		System.out.println(Utility.strings[33] + defaultLog4JConfigFileName + "");
		
		try {
			Log4jConfigurer.initLogging(defaultLog4JConfigFileName);
			// raise logging levels now that logging is set up
			forceDebugLogging(true);
		} catch (final FileNotFoundException e) {
			throw new ExceptionBase(null, Utility.strings[36]
					+ defaultLog4JConfigFileName, e);
		}
	}
	
	/*
	 * Used to build XPath translatable attribute. (translatable false for string)
	 */
	public static final String STRING_TRANSLATABLE_FALSE_PREFIX = "";
	
	/*
	 * XPath for the translatable attribute in view document.
	 */
	public static final String XPATH_TRANSLATABLE_PREFIX = decodeString(toCharsForDecoding(""));
	
	/*
	 * Encoded Strings.
	 */
	private static final String[] strings = new String[] {
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")),
			decodeString(toCharsForDecoding("")), };
	
	static {
		try {
			RECompiler reCompiler = new RECompiler();
			reProgramAttribute = reCompiler.compile(decodeString(toCharsForDecoding("")));
		} catch (final RESyntaxException e) {
			e.printStackTrace();
		}
		
		try {
			RECompiler reCompiler = new RECompiler();
			reProgramPlaceholder = reCompiler.compile(decodeString(toCharsForDecoding("")));
		} catch (final RESyntaxException e) {
			e.printStackTrace();
		}
		
		try {
			RECompiler reCompiler = new RECompiler();
			reProgramParameter = reCompiler.compile(decodeString(toCharsForDecoding("")));
		} catch (final RESyntaxException e) {
			e.printStackTrace();
		}
		
		try {
			RECompiler reCompiler = new RECompiler();
			reProgramSqlParameter = reCompiler.compile(decodeString(toCharsForDecoding("")));
		} catch (final RESyntaxException e) {
			e.printStackTrace();
		}
		
		try {
			reFieldName = new org.apache.regexp.RE(Utility.strings[82]);
		} catch (final RESyntaxException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Decodes the given chars by XOR with a repeating five-value key.
	 * 
	 * @param chars chars.
	 * @return String.
	 * @see #toCharsForDecoding
	 */
	private static String decodeString(final char[] chars) {
		final int length = chars.length;
		char[] out = chars;
		for (int i = 0; i < length; i++) {
			switch (i % 5) {
			case 0:
				out[i] ^= 112;
				break;
			
			case 3:
				out[i] ^= 22;
				break;
			
			case 2:
				out[i] ^= 2;
				break;
			
			case 1:
				out[i] ^= 94;
				break;
			
			default:
				out[i] ^= 126;
				break;
			}
		}
		return new String(out).intern();
	}
	
	/**
	 * Converts the string into an array of <code>char</code>'s; a single-char string has its char
	 * XORed with 126.
	 * 
	 * @param orig orig.
	 * @return the array of <code>char</code>'s
	 * @see #decodeString
	 */
	private static char[] toCharsForDecoding(final String orig) {
		final char[] c = orig.toCharArray();
		if (c.length == 1) {
			c[0] ^= 126;
		}
		return c;
	}
}
