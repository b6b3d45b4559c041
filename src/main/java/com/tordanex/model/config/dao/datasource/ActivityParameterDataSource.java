/*
 * Binds ActivityParameter objects to a table through the inherited ObjectDataSourceImpl, supplying
 * a table name, a key field name and four field-to-property pairs. All of these strings are built
 * once during static initialization by passing each literal through toScrambledChars and then
 * unscramble. The constructor and getFieldsToProperties only read the finished constants. Both
 * constants are ready before any instance exists.
 */
package com.tordanex.model.config.dao.datasource;

import com.tordanex.core.dao.IDao;
import com.tordanex.datasource.ObjectDataSourceImpl;
import com.tordanex.model.config.ActivityParameter;

/**
 * ActivityParameterDataSource.
 *
 */
public class ActivityParameterDataSource extends ObjectDataSourceImpl<ActivityParameter>
        implements IDao<ActivityParameter> {

    // static variables for table name and key field name
    /**
     * Constant: the table and key names.
     */
    private static final String[] tableAndKeyNames = { unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")) };

    /** Constant: fields to properties mapping. */
    private static final String[][] FIELDS_TO_PROPERTIES;

    static {
        // Four rows, each pairing one field with one property.
        FIELDS_TO_PROPERTIES = new String[][] {
                { unscramble(toScrambledChars("")), unscramble(toScrambledChars("")) },
                { unscramble(toScrambledChars("")), unscramble(toScrambledChars("")) },
                { unscramble(toScrambledChars("")), unscramble(toScrambledChars("")) },
                { unscramble(toScrambledChars("")), unscramble(toScrambledChars("")) } };
    }

    /**
     * Constructor.
     */
    public ActivityParameterDataSource() {
        // The first and second elements go to the superclass constructor in that order.
        super(tableAndKeyNames[0], tableAndKeyNames[1]);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String[][] getFieldsToProperties() {
        // Array clone is shallow: a caller cannot swap rows of the constant, but the inner pair
        // arrays are shared, so writing into one would change it.
        return FIELDS_TO_PROPERTIES.clone();
    }

    /**
     * Converts a scrambled literal to characters; a single character is pre-flipped.
     */
    private static char[] toScrambledChars(final String text) {
        final char[] chars = text.toCharArray();
        // Only a one-character literal gets this extra flip. unscramble then XORs index 0 with 14,
        // so a single char c ends as c ^ 0x40 ^ 14, which is c ^ 0x4E. Empty input yields an empty
        // array and passes through unchanged.
        if (chars.length == 1) {
            chars[0] ^= 0x40;
        }
        return chars;
    }

    /**
     * Restores a scrambled literal using a repeating five-value XOR key.
     */
    private static String unscramble(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key depends on position mod 5. For example, index 7 gives 7 % 5 = 2, so key 12.
            switch (i % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 64;
                    break;
            }
            // The array is rewritten in place. This is harmless here because toScrambledChars
            // returns a fresh array.
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern makes equal results share one String instance.
        return new String(chars).intern();
    }

}
