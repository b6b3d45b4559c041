package com.tordanex.utility;

import java.util.ArrayList;
import java.util.List;

public class StringUtil {
    private static final String[] trueValues;
    private static final String[] falseValues;
    private static final String[] strings = new String[16];
    
    // Decodes the string table.
    static {
         char[] charArray = "".toCharArray();
         int i = charArray.length;
         char[] chars = charArray;
         int charSize = 0;
         while (i > charSize) {
             switch (charSize % 5) {
                 case 0:
                     chars[charSize] = (char) (chars[charSize] ^ '\u0012');
                     break;
                     
                 case 1:
                     chars[charSize] = (char) (chars[charSize] ^ '(');
                     break;
                     
                 case 2:
                     chars[charSize] = (char) (chars[charSize] ^ '\u0006');
                     break;
                     
                 case 3:
                     chars[charSize] = (char) (chars[charSize] ^ 'Z');
                     break;
                     
                 default:
                     chars[charSize] = (char) (chars[charSize] ^ 'r');
                     break;
             }
             charSize++;
         }
         String str = (new String(chars)).intern();
         strings[0] = str;
         charArray = "".toCharArray();
         i = charArray.length;
         chars = charArray;
         charSize = 0;
         while (i > charSize) {
             switch (charSize % 5) {
                 case 0:
                     chars[charSize] = (char) (chars[charSize] ^ '\u0012');
                     break;
                     
                 case 1:
                     chars[charSize] = (char) (chars[charSize] ^ '(');
                     break;
                     
                 case 2:
                     chars[charSize] = (char) (chars[charSize] ^ '\u0006');
                     break;
                     
                 case 3:
                     chars[charSize] = (char) (chars[charSize] ^ 'Z');
                     break;
                     
                 default:
                     chars[charSize] = (char) (chars[charSize] ^ 'r');
                     break;
             }
             charSize++;
         }
         str = (new String(chars)).intern();
         strings[1] = str;
         charArray = "".toCharArray();
         i = charArray.length;
         chars = charArray;
         charSize = 0;
         while (i > charSize) {
             switch (charSize % 5) {
                 case 0:
                     chars[charSize] = (char) (chars[charSize] ^ '\u0012');
                     break;
                     
                 case 1:
                     chars[charSize] = (char) (chars[charSize] ^ '(');
                     break;
                     
                 case 2:
                     chars[charSize] = (char) (chars[charSize] ^ '\u0006');
                     break;
                     
                 case 3:
                     chars[charSize] = (char) (chars[charSize] ^ 'Z');
                     break;
                     
                 default:
                     chars[charSize] = (char) (chars[charSize] ^ 'r');
                     break;
             }
             charSize++;
         }
         str = (new String(chars)).intern();
         strings[2] = str;
         charArray = "".toCharArray();
         i = charArray.length;
         chars = charArray;
         charSize = 0;
         while (i > charSize) {
             switch (charSize % 5) {
                 case 0:
                     chars[charSize] = (char) (chars[charSize] ^ '\u0012');
                     break;
                     
                 case 1:
                     chars[charSize] = (char) (chars[charSize] ^ '(');
                     break;
                     
                 case 2:
                     chars[charSize] = (char) (chars[charSize] ^ '\u0006');
                     break;
                     
                 case 3:
                     chars[charSize] = (char) (chars[charSize] ^ 'Z');
                     break;
                     
                 default:
                     chars[charSize] = (char) (chars[charSize] ^ 'r');
                     break;
             }
             charSize++;
         }
         str = (new String(chars)).intern();
         strings[3] = str;
         charArray = "".toCharArray();
         i = charArray.length;
         chars = charArray;
         charSize = 0;
         while (i > charSize) {
             switch (charSize % 5) {
                 case 0:
                     chars[charSize] = (char) (chars[charSize] ^ '\u0012');
                     break;
                     
                 case 1:
                     chars[charSize] = (char) (chars[charSize] ^ '(');
                     break;
                     
                 case 2:
                     chars[charSize] = (char) (chars[charSize] ^ '\u0006');
                     break;
                     
                 case 3:
                     chars[charSize] = (char) (chars[charSize] ^ 'Z');
                     break;
                     
                 default:
                     chars[charSize] = (char) (chars[charSize] ^ 'r');
                     break;
             }
             charSize++;
         }
         str = (new String(chars)).intern();
         strings[4] = str;
         charArray = "".toCharArray();
         i = charArray.length;
         chars = charArray;
         charSize = 0;
         while (i > charSize) {
             switch (charSize % 5) {
                 case 0:
                     chars[charSize] = (char) (chars[charSize] ^ '\u0012');
                     break;
                     
                 case 1:
                     chars[charSize] = (char) (chars[charSize] ^ '(');
                     break;
                     
                 case 2:
                     chars[charSize] = (char) (chars[charSize] ^ '\u0006');
                     break;
                     
                 case 3:
                     chars[charSize] = (char) (chars[charSize] ^ 'Z');
                     break;
                     
                 default:
                     chars[charSize] = (char) (chars[charSize] ^ 'r');
                     break;
             }
             charSize++;
         }
         str = (new String(chars)).intern();
         strings[5] = str;
         charArray = "".toCharArray();
         i = charArray.length;
         chars = charArray;
         charSize = 0;
         while (i > charSize) {
             switch (charSize % 5) {
                 case 0:
                     chars[charSize] = (char) (chars[charSize] ^ '\u0012');
                     break;
                     
                 case 1:
                     chars[charSize] = (char) (chars[charSize] ^ '(');
                     break;
                     
                 case 2:
                     chars[charSize] = (char) (chars[charSize] ^ '\u0006');
                     break;
                     
                 case 3:
                     chars[charSize] = (char) (chars[charSize] ^ 'Z');
                     break;
                     
                 default:
                     chars[charSize] = (char) (chars[charSize] ^ 'r');
                     break;
             }
             charSize++;
         }
         str = (new String(chars)).intern();
         strings[6] = str;
         charArray = "".toCharArray();
         i = charArray.length;
         chars = charArray;
         charSize = 0;
         while (i > charSize) {
             switch (charSize % 5) {
                 case 0:
                     chars[charSize] = (char) (chars[charSize] ^ '\u0012');
                     break;
                     
                 case 1:
                     chars[charSize] = (char) (chars[charSize] ^ '(');
                     break;
                     
                 case 2:
                     chars[charSize] = (char) (chars[charSize] ^ '\u0006');
                     break;
                     
                 case 3:
                     chars[charSize] = (char) (chars[charSize] ^ 'Z');
                     break;
                     
                 default:
                     chars[charSize] = (char) (chars[charSize] ^ 'r');
                     break;
             }
             charSize++;
         }
         str = (new String(chars)).intern();
         strings[7] = str;
         charArray = "".toCharArray();
         i = charArray.length;
         chars = charArray;
         charSize = 0;
         while (i > charSize) {
             switch (charSize % 5) {
                 case 0:
                     chars[charSize] = (char) (chars[charSize] ^ '\u0012');
                     break;
                     
                 case 1:
                     chars[charSize] = (char) (chars[charSize] ^ '(');
                     break;
                     
                 case 2:
                     chars[charSize] = (char) (chars[charSize] ^ '\u0006');
                     break;
                     
                 case 3:
                     chars[charSize] = (char) (chars[charSize] ^ 'Z');
                     break;
                     
                 default:
                     chars[charSize] = (char) (chars[charSize] ^ 'r');
                     break;
             }
             charSize++;
         }
         str = (new String(chars)).intern();
         strings[8] = str;
         charArray = "".toCharArray();
         i = charArray.length;
         chars = charArray;
         charSize = 0;
         while (i > charSize) {
             switch (charSize % 5) {
                 case 0:
                     chars[charSize] = (char) (chars[charSize] ^ '\u0012');
                     break;
                     
                 case 1:
                     chars[charSize] = (char) (chars[charSize] ^ '(');
                     break;
                     
                 case 2:
                     chars[charSize] = (char) (chars[charSize] ^ '\u0006');
                     break;
                     
                 case 3:
                     chars[charSize] = (char) (chars[charSize] ^ 'Z');
                     break;
                     
                 default:
                     chars[charSize] = (char) (chars[charSize] ^ 'r');
                     break;
             }
             charSize++;
         }
         str = (new String(chars)).intern();
         strings[9] = str;
         charArray = "".toCharArray();
         i = charArray.length;
         chars = charArray;
         charSize = 0;
         while (i > charSize) {
             switch (charSize % 5) {
                 case 0:
                     chars[charSize] = (char) (chars[charSize] ^ '\u0012');
                     break;
                     
                 case 1:
                     chars[charSize] = (char) (chars[charSize] ^ '(');
                     break;
                     
                 case 2:
                     chars[charSize] = (char) (chars[charSize] ^ '\u0006');
                     break;
                     
                 case 3:
                     chars[charSize] = (char) (chars[charSize] ^ 'Z');
                     break;
                     
                 default:
                     chars[charSize] = (char) (chars[charSize] ^ 'r');
                     break;
             }
             charSize++;
         }
         str = (new String(chars)).intern();
         strings[10] = str;
         charArray = "".toCharArray();
         i = charArray.length;
         chars = charArray;
         charSize = 0;
         while (i > charSize) {
             switch (charSize % 5) {
                 case 0:
                     chars[charSize] = (char) (chars[charSize] ^ '\u0012');
                     break;
                     
                 case 1:
                     chars[charSize] = (char) (chars[charSize] ^ '(');
                     break;
                     
                 case 2:
                     chars[charSize] = (char) (chars[charSize] ^ '\u0006');
                     break;
                     
                 case 3:
                     chars[charSize] = (char) (chars[charSize] ^ 'Z');
                     break;
                     
                 default:
                     chars[charSize] = (char) (chars[charSize] ^ 'r');
                     break;
             }
             charSize++;
         }
         str = (new String(chars)).intern();
         strings[11] = str;
         charArray = "".toCharArray();
         i = charArray.length;
         chars = charArray;
         charSize = 0;
         while (i > charSize) {
             switch (charSize % 5) {
                 case 0:
                     chars[charSize] = (char) (chars[charSize] ^ '\u0012');
                     break;
                     
                 case 1:
                     chars[charSize] = (char) (chars[charSize] ^ '(');
                     break;
                     
                 case 2:
                     chars[charSize] = (char) (chars[charSize] ^ '\u0006');
                     break;
                     
                 case 3:
                     chars[charSize] = (char) (chars[charSize] ^ 'Z');
                     break;
                     
                 default:
                     chars[charSize] = (char) (chars[charSize] ^ 'r');
                     break;
             }
             charSize++;
         }
         str = (new String(chars)).intern();
         strings[12] = str;
         charArray = "".toCharArray();
         i = charArray.length;
         chars = charArray;
         charSize = 0;
         while (i > charSize) {
             switch (charSize % 5) {
                 case 0:
                     chars[charSize] = (char) (chars[charSize] ^ '\u0012');
                     break;
                     
                 case 1:
                     chars[charSize] = (char) (chars[charSize] ^ '(');
                     break;
                     
                 case 2:
                     chars[charSize] = (char) (chars[charSize] ^ '\u0006');
                     break;
                     
                 case 3:
                     chars[charSize] = (char) (chars[charSize] ^ 'Z');
                     break;
                     
                 default:
                     chars[charSize] = (char) (chars[charSize] ^ 'r');
                     break;
             }
             charSize++;
         }
         str = (new String(chars)).intern();
         strings[13] = str;
         charArray = "".toCharArray();
         i = charArray.length;
         chars = charArray;
         charSize = 0;
         while (i > charSize) {
             switch (charSize % 5) {
                 case 0:
                     chars[charSize] = (char) (chars[charSize] ^ '\u0012');
                     break;
                     
                 case 1:
                     chars[charSize] = (char) (chars[charSize] ^ '(');
                     break;
                     
                 case 2:
                     chars[charSize] = (char) (chars[charSize] ^ '\u0006');
                     break;
                     
                 case 3:
                     chars[charSize] = (char) (chars[charSize] ^ 'Z');
                     break;
                     
                 default:
                     chars[charSize] = (char) (chars[charSize] ^ 'r');
                     break;
             }
             charSize++;
         }
         str = (new String(chars)).intern();
         strings[14] = str;
         charArray = "".toCharArray();
         i = charArray.length;
         chars = charArray;
         charSize = 0;
         while (i > charSize) {
             switch (charSize % 5) {
                 case 0:
                     chars[charSize] = (char) (chars[charSize] ^ '\u0012');
                     break;
                     
                 case 1:
                     chars[charSize] = (char) (chars[charSize] ^ '(');
                     break;
                     
                 case 2:
                     chars[charSize] = (char) (chars[charSize] ^ '\u0006');
                     break;
                     
                 case 3:
                     chars[charSize] = (char) (chars[charSize] ^ 'Z');
                     break;
                     
                 default:
                     chars[charSize] = (char) (chars[charSize] ^ 'r');
                     break;
             }
             charSize++;
         }
         str = (new String(chars)).intern();
         strings[15] = str;
    }
    
    /**
     * Parses the argument as a boolean. The boolean returned represents the value true if the
     * argument is not null and its trimmed string is equal, ignoring case, to one of the true
     * values.
     * 
     * @param o the object containing the boolean representation to be parsed
     * @return the boolean represented by the argument
     */
    public static boolean toBoolean(final Object o) {
        if (o == null) {
            return false;
        }
        final String str = o.toString().trim();
        for (final String symbol : trueValues) {
            if (str.equalsIgnoreCase(symbol)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Parses the string argument as a boolean. The object returned represents Boolean.TRUE if the
     * trimmed string is equal, ignoring case, to one of the true values, and Boolean.FALSE if it
     * is equal to one of the false values. Null or empty input returns null.
     * 
     * @param value the string containing the boolean representation to be parsed
     * @return the object same as Boolean.valueOf(), but with flexible values
     * @throws ExceptionBase if the value matches neither a true nor a false value.
     */
    public static Boolean toBooleanObject(final String value) throws ExceptionBase {
        if (!notNullOrEmpty(value)) {
            return null;
        }
        
        final String str = value.trim();
        
        for (final String symbol : trueValues) {
            if (str.equalsIgnoreCase(symbol)) {
                return true;
            }
        }
        for (final String symbol : falseValues) {
            if (str.equalsIgnoreCase(symbol)) {
                return false;
            }
        }
        final ExceptionBase exception = new ExceptionBase();
        exception.setPattern(strings[0]);
        exception.setTranslatable(false);
        exception.setArgs(new Object[]{str, trueValues, falseValues});
        throw exception;
    }
    
    /**
     * Converts String to integer using Integer.parseInt().
     * 
     * @param s String.
     * @return converted integer value.
     */
    public static int toInt(final String s) {
        return (notNull(s).equals("")) ? 0 : Integer.parseInt(s);
    }
    
    /**
     * Throws exception if specified String is null or empty/blank after trim of white space.
     * 
     * @param s String.
     * @param idAttribute identifier attribute.
     * @throws ExceptionBase if specified String is null or empty.
     */
    public static void assertNotBlank(final String s, final String idAttribute)
            throws ExceptionBase {
        if (s == null) {
            throw new ExceptionBase(strings[7] + idAttribute);
        }
        
        if (s.trim().equals("")) {
            throw new ExceptionBase(strings[6] + idAttribute);
        }
    }
    
    /**
     * Throws exception if specified Object is null.
     * 
     * @param o Object.
     * @param idAttribute identifier attribute.
     * @throws ExceptionBase if specified Object is null.
     */
    public static void assertNotNull(final Object o, final String idAttribute) throws ExceptionBase {
        if (o == null) {
            throw new ExceptionBase(strings[7] + idAttribute);
        }
    }
    
    /**
     * Returns o.toString() if non-null, or else null.
     * 
     * @param o Object.
     * @return Object string or null.
     */
    public static String toString(final Object o) {
        return (o == null) ? null : o.toString();
    }
    
    /**
     * Returns String value for Boolean flag.
     * 
     * @param flag Boolean flag.
     * @return String for Boolean flag.
     */
    public static String toString(final boolean flag) {
        return flag ? strings[11] : strings[10];
    }
    
    /**
     * Converts null to empty String or converts Object to String. This method requires calling
     * toString() on Object.
     * 
     * @param o Object.
     * @return String.
     */
    public static String notNull(final Object o) {
        String s = null;
        if (o == null) {
            s = "";
        } else if (o instanceof String) {
            s = (String)o;
        } else {
            s = String.valueOf(o);
            if (s == null) {
                s = "";
            }
        }
        
        return s;
    }
    
    /**
     * Returns whether Object is non-null and non-empty when converted to String.
     * 
     * @param value Object.
     * @return whether Object non-null and non-empty when converted to String.
     */
    public static boolean notNullOrEmpty(final Object value) {
        return (notNull(value).length() > 0);
    }
    
    /**
     * Returns whether Object is null or empty when converted to String.
     * 
     * @param value Object.
     * @return whether Object is null or empty when converted to String.
     */
    public static boolean isNullOrEmpty(final Object value) {
        return !notNullOrEmpty(value);
    }
    
    /**
     * Throws an ExceptionBase if input is not one of the accepted boolean representations.
     * 
     * @param input the value to be assert.
     * @param name error message.
     */
    public static void assertBoolean(final String input, final String name) throws ExceptionBase {
        final boolean legitTest =
                input.equalsIgnoreCase(strings[12]) || input.equalsIgnoreCase(strings[11])
                        || input.equalsIgnoreCase(strings[8])
                        || input.equalsIgnoreCase(strings[10])
                        || input.equalsIgnoreCase("")
                        || input.equalsIgnoreCase("")
                        || input.equalsIgnoreCase("")
                        || input.equalsIgnoreCase("");
        if (!legitTest) {
            throw new ExceptionBase(strings[9] + name + "");
        }
    }
    
    /**
     * Converts null to empty String or converts SerializableString to String.
     * 
     * @param string Object.
     * @return String.
     */
    public static String notNull(final SerializableString string) {
        return (string == null) ? "" : string.toString();
    }
    
    /**
     * Converts a number to a letter value in upper case or lower case.
     * 
     * @param number integer value between 1 and 26, inclusive
     * @param uppercase if true, will return uppercase letter, else lowercase letter
     * @return the letter converted from number value
     * @throws Exception an exception will be thrown when number is less than 1 or larger than 26
     */
    public static String numberToLetter(final int number, final boolean uppercase) throws Exception {
        if (number < 1 || number > 26) {
            throw new Exception(strings[13]);
        }
        
        // using Character.forDigit method, based on given integer and return the corresponding digit
        int aLetter = Character.forDigit(number + 9, Character.MAX_RADIX);
        
        // convert to upper case if requested
        if (uppercase) {
            aLetter = Character.toUpperCase((char)aLetter);
        }
        
        // return a single-character String
        return "" + (char)aLetter;
    }
    
    /**
     * Replaces all occurrences of a String. This method uses indexOf() instead of regular
     * expressions.
     * 
     * @param s Original String to scan.
     * @param from Search String to replace.
     * @param to Replacement String.
     * @return new String with replacements.
     */
    public static String replace(final String s, final String from, final String to) {
        if (s == null) {
            return null;
        }
        
        int newFrom = 0;
        int pos = s.indexOf(from, newFrom);
        if (pos == -1) {
            return s;
        }
        
        final FastStringBuffer buf = new FastStringBuffer(s.length() + to.length());
        do {
            buf.append(s.substring(newFrom, pos));
            buf.append(to);
            newFrom = pos + from.length();
            pos = s.indexOf(from, newFrom);
        } while (pos != -1);
        
        if (newFrom < s.length()) {
            buf.append(s.substring(newFrom, s.length()));
        }
        
        return buf.toString();
    }
    
    /**
     * Encodes a content string to become a valid XML string.
     * 
     * @param s a cell content
     * @return a valid XML string
     */
    public static String xmlEscape(final String s) {
        if (s == null) {
            return null;
        }
        
        final int len = s.length();
        FastStringBuffer buffer = new FastStringBuffer(len);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            buffer = printEscaped(c, buffer);
        }
        return buffer.toString();
    }
    
    protected static FastStringBuffer printEscaped(final char c, final FastStringBuffer buffer) {
        final String ref = getEntityRef(c);
        if (ref != null) {
            buffer.append('&');
            buffer.append(ref);
            buffer.append(';');
            
            return buffer;
        }
        
        // control characters other than tab, newline and carriage return, characters from 0xff
        // up, and 0xf7 are written as numeric references
        if ((c < 0x20 || c >= 0xff || c == 0xf7) && c != 0xA && c != 0xD && c != 0x9) {
            buffer.append(strings[15]);
            buffer.append(Integer.toHexString(c));
            buffer.append(';');
        } else if (c < 0x10000) {
            buffer.append(c);
        } else {
            buffer.append((char)(0xd800 + (c - 0x10000 >> 10)));
            buffer.append((char)(0xdc00 + (c - 0x10000 & 0x3ff)));
        }
        
        return buffer;
    }
    
    protected static String getEntityRef(final int ch) {
        switch (ch) {
            case '<':
                return strings[4];
            case '>':
                return strings[3];
            case '"':
                return strings[2];
            case '\'':
                return strings[5];
            case '&':
                return strings[1];
        }
        
        return null;
    }
    
    /**
     * Convert a delimited string to a list of strings.
     * 
     * @param input delimited string to be parsed
     * @param delim delimiter that separates strings
     * @return List of split strings in specified order
     */
    public static List<String> tokenizeString(final String input, final String delim) {
        final List<String> list = new ArrayList<String>();
        
        if (input == null) {
            return list;
        }
        
        int delimPos;
        String remainder, s;
        String newInput = input;
        
        if (newInput.length() <= 0) {
            return list;
        }
        
        while (true) {
            delimPos = newInput.indexOf(delim);
            if (delimPos == -1) {
                list.add(newInput);
                break;
            }
            
            s = newInput.substring(0, delimPos);
            list.add(s);
            
            remainder = newInput.substring(delimPos + delim.length());
            newInput = remainder;
        }
        
        return list;
    }
    
    /**
     * Replace a character set with another set of characters.
     * 
     * @param valueToReplace the original string
     * @return the replaced value
     */
    public static String replaceAllSpecialCharacters(final String valueToReplace,
            final String replaceWith) throws ExceptionBase {
        String newValue = valueToReplace;
        newValue = replaceSpecialCharacter(newValue, "", replaceWith);
        newValue = replaceSpecialCharacter(newValue, "", replaceWith);
        newValue = replaceSpecialCharacter(newValue, "", replaceWith);
        newValue = replaceSpecialCharacter(newValue, "", replaceWith);
        newValue = replaceSpecialCharacter(newValue, "", replaceWith);
        newValue = replaceSpecialCharacter(newValue, "", replaceWith);
        newValue = replaceSpecialCharacter(newValue, "", replaceWith);
        newValue = replaceSpecialCharacter(newValue, "", replaceWith);
        newValue = replaceSpecialCharacter(newValue, "", replaceWith);
        newValue = replaceSpecialCharacter(newValue, "", replaceWith);
        newValue = replaceSpecialCharacter(newValue, "", replaceWith);
        newValue = replaceSpecialCharacter(newValue, "", replaceWith);
        newValue = replaceSpecialCharacter(newValue, "", replaceWith);
        newValue = replaceSpecialCharacter(newValue, "", replaceWith);
        newValue = replaceSpecialCharacter(newValue, "", replaceWith);
        newValue = replaceSpecialCharacter(newValue, "", replaceWith);
        newValue = replaceSpecialCharacter(newValue, "", replaceWith);
        newValue = replaceSpecialCharacter(newValue, "", replaceWith);
        newValue = replaceSpecialCharacter(newValue, "", replaceWith);
        newValue = replaceSpecialCharacter(newValue, "", replaceWith);
        newValue = replaceSpecialCharacter(newValue, "", replaceWith);
        newValue = replaceSpecialCharacter(newValue, "", replaceWith);
        newValue = replaceSpecialCharacter(newValue, "", replaceWith);
        newValue = replaceSpecialCharacter(newValue, "", replaceWith);
        newValue = replaceSpecialCharacter(newValue, "", replaceWith);
        newValue = replaceSpecialCharacter(newValue, "", replaceWith);
        newValue = replaceSpecialCharacter(newValue, "", replaceWith);
        newValue = replaceSpecialCharacter(newValue, "", replaceWith);
        newValue = replaceSpecialCharacter(newValue, "", replaceWith);
        newValue = replaceSpecialCharacter(newValue, "", replaceWith);
        newValue = replaceSpecialCharacter(newValue, "", replaceWith);
        newValue = replaceSpecialCharacter(newValue, "", replaceWith);
        newValue = replaceSpecialCharacter(newValue, " ", replaceWith);
        
        return newValue;
    }
    
    /**
     * Replace the character set from a substring of a string with another character set.
     * 
     * @param value the parameter to be replaced
     * @param replaceCharacter the character set to be replaced
     * @return the replaced value
     */
    private static String replaceSpecialCharacter(final String value,
            final String replaceCharacter, final String replaceWith) {
        String newValue = value;
        try {
            newValue = newValue.replace(replaceCharacter, replaceWith);
        } catch (final ExceptionBase e) {
            final String message = strings[14];
            final ExceptionBase exception = new ExceptionBase();
            exception.setPattern(strings[14]);
            exception.setTranslatable(false);
            exception.setArgs(new Object[]{replaceCharacter, replaceWith, newValue});
            throw exception;
        }
        return newValue;
    }
    
    static {
        // these values identify boolean values.
        trueValues = new String[]{strings[11], "", strings[12], ""};
        falseValues = new String[]{strings[10], "", strings[8], ""};
    }
}
