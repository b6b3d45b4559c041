/*
 * Builds numeric field definitions: createObject makes a FieldNumberImpl, and load lets the base
 * loader fill the shared properties, then sets decimals, size, numeric format, an alignment code
 * and optional minimum and maximum bounds from the record. Record values are read by keys made of
 * the table name plus a suffix from lookupSuffixes, which the static initializer fills once at
 * class loading. load casts the definition to FieldNumberImpl for the bounds, so it expects
 * objects made by createObject.
 */
package com.tordanex.schema;

import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;

import java.sql.Types;
import java.util.Map;

class FieldDefLoaderNumberImpl extends FieldDefLoaderBaseImpl {
    /**
     * Suffixes appended to table_name for record lookups: index 0 is read for decimals, 1 for the
     * bounds and 2 for the format code.
     */
    private static final String[] lookupSuffixes;

    public FieldDefLoaderNumberImpl() {
    }

    @Override
    public TordanexFieldDefBaseImpl createObject(final String name) {
        return new FieldNumberImpl(name);
    }

    @Override
    public void load(final TordanexFieldDefBaseImpl abFieldDef, final String table_name,
            final Record.Immutable rec, final Map loaderCache, final Map loadOptions)
            throws ExceptionBase {
        // Runs before the type and size checks below, so they see the definition as the base
        // loader left it.
        super.load(abFieldDef, table_name, rec, loaderCache, loadOptions);

        // only floating point and numeric columns keep their decimals
        final boolean hasDecimals = abFieldDef.getSqlType() == Types.FLOAT
                || abFieldDef.getSqlType() == Types.DOUBLE
                || abFieldDef.getSqlType() == Types.REAL
                || abFieldDef.getSqlType() == Types.NUMERIC;
        if (!hasDecimals) {
            abFieldDef.setDecimals(0);
        } else {
            // A FLOAT column takes its decimals from the record, while an INTEGER column always
            // gets 0.
            abFieldDef.setDecimals(
                (Integer) rec.findFieldValue(table_name + "" + lookupSuffixes[0]));
        }

        // A size of zero or less falls back to 10, so size 0 becomes 10, and the display size
        // without heading gets the same value.
        int nSize = (abFieldDef.getSize() > 0) ? abFieldDef.getSize() : 10;
        abFieldDef.setSize(nSize);
        abFieldDef.setDisplaySizeNoHeading(nSize);

        // these checks have no effect
        if (abFieldDef.getSqlType() == Types.NUMERIC) {
            if (abFieldDef.getDecimals() > abFieldDef.getSize()) {
            }
            if (abFieldDef.isAutoNumber()) {
            }
        }

        // Unboxing into an int means the record must hold a non-null Integer under this key, or a
        // NullPointerException is thrown.
        final int nDefaultFormat =
                (Integer) rec.findFieldValue(table_name + "" + lookupSuffixes[2]);
        abFieldDef.setNumericFormat(NumericFormat.get(nDefaultFormat));

        final int format_alignment;

        // Format codes 0, 3 and 4 give 45, codes 1, 5 and 6 give 50, code 2 gives 55, and any
        // other code, such as 7, gives 0.
        switch (nDefaultFormat) {
        case 0:
        case 3:
        case 4:
            format_alignment = 45;
            break;
        case 1:
        case 5:
        case 6:
            format_alignment = 50;
            break;
        case 2:
            format_alignment = 55;
            break;
        default:
            format_alignment = 0;
            break;
        }

        abFieldDef.setFormat(format_alignment);

        final String strMin = (String) rec.findFieldValue(table_name + "" + lookupSuffixes[1]);
        // Double.valueOf turns "12.5" into 12.5 but throws NumberFormatException on non-numeric
        // text.
        if (StringUtil.notNullOrEmpty(strMin)) {
            final Double minValue = Double.valueOf(strMin);
            ((FieldNumberImpl) abFieldDef).setMinimumValue(minValue);
        }
        final String strMax = (String) rec.findFieldValue(table_name + "" + lookupSuffixes[1]);
        if (StringUtil.notNullOrEmpty(strMax)) {
            final Double maxValue = Double.valueOf(strMax);
            ((FieldNumberImpl) abFieldDef).setMaximumValue(maxValue);
        }
    }

    /**
     * Decodes an obfuscated string literal.
     *
     * @param encoded encoded text
     * @return decoded, interned text
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        // Each char is XORed with a key chosen by its position mod 5, so positions 0 and 5 share
        // key 125.
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
            case 0:
                key = 125;
                break;
            case 1:
                key = 70;
                break;
            case 2:
                key = 35;
                break;
            case 3:
                key = 19;
                break;
            default:
                key = 70;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        // Runs once when the class loads, before any load call can read the suffixes.
        final String[] as = new String[3];
        as[0] = decode("");
        as[1] = decode("");
        as[2] = decode("");
        lookupSuffixes = as;
    }
}
