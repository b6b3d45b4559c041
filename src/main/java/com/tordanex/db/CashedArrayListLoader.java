/*
 * Builds cached recordsets on request: createObject points a fresh TableDefLoaderImpl at the
 * context's database and enabled languages, registers a new CashedArrayListImpl as a context
 * listener and keys it, then loads either base tables or security groups for the requested locale.
 * Both loads return their result through this loader's own recordset field, which createObject
 * copies onto the new object last, so each load must finish before that copy.
 */
package com.tordanex.db;

import com.tordanex.config.ClassCreator;
import com.tordanex.config.ClassCreatorParameters;
import com.tordanex.config.ContextCacheable;
import com.tordanex.config.Database;
import com.tordanex.schema.Recordset;
import com.tordanex.schema.TableDefLoaderImpl;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.Utility;

import java.util.List;
import java.util.Locale;

public class CashedArrayListLoader extends ClassCreator {

    private TableDefLoaderImpl tableDefLoader;

    private Recordset.Immutable recordset;

    /**
     *
     * @param locale Locale
     * @throws ExceptionBase if error
     */
    @SuppressWarnings("unchecked")
    protected void loadTables(Locale locale) throws ExceptionBase {
        // The prepared RecordsPersistenceImpl is cast to RecordsPersistence.ThreadSafe so
        // searchAndRetrieve can run; only its recordset is kept.
        final RecordsPersistence.ThreadSafe records =
                (RecordsPersistence.ThreadSafe) this.tableDefLoader.prepareRecordBaseTables(
                    new RecordsPersistenceImpl(), locale);
        setRecordset(records.searchAndRetrieve(false, null, null, locale).getRecordset());
    }

    /**
     *
     * @param locale Locale
     * @throws ExceptionBase if error
     */
    @SuppressWarnings("unchecked")
    protected void loadSecurityGroups(Locale locale) throws ExceptionBase {
        setRecordset(this.tableDefLoader.prepareRecordsSecurityGroups(locale).searchAndRetrieve(false,
            null, null, locale).getRecordset());
    }

    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    @Override
    public Object createObject(ClassCreatorParameters creatorParameters) throws ExceptionBase {

        final CashedArrayListImpl cashedArrayList = new CashedArrayListImpl();
        // This replaces any earlier table loader, including one given through setTableDefLoader.
        this.tableDefLoader = new TableDefLoaderImpl();
        // The context is cast here and again below, so it must be both a Database.Immutable and a
        // ContextCacheable.ThreadSafe, or a ClassCastException ends the call.
        this.tableDefLoader.setDatabase((Database.Immutable) creatorParameters.getContext());
        final List languages = Utility.getEnabledLanguages(creatorParameters.getContext());
        this.tableDefLoader.setLanguages(languages);
        ((ContextCacheable.ThreadSafe) creatorParameters.getContext()).addContextListener(cashedArrayList);

        cashedArrayList.setKey(creatorParameters.generateKey());

        // The tables name is checked before the security-groups name; a name matching neither
        // leaves the recordset field as an earlier call left it, or null.
        if (creatorParameters.getName().equals(loaderNames[1])) {
            // The locale is read from the parameters under loaderNames[2] and cast, so a value of
            // another type throws ClassCastException.
            loadTables((Locale) creatorParameters.getParameters().get(loaderNames[2]));
        } else if (creatorParameters.getName().equals(loaderNames[0])) {
            loadSecurityGroups((Locale) creatorParameters.getParameters().get(loaderNames[2]));
        }

        cashedArrayList.setRecordset(getRecordset());

        return cashedArrayList;
    }

    public void setTableDefLoader(TableDefLoaderImpl tableDefLoader) {
        this.tableDefLoader = tableDefLoader;
    }

    public TableDefLoaderImpl getTableDefLoader() {
        return tableDefLoader;
    }

    public Recordset.Immutable getRecordset() {
        return this.recordset;
    }

    public void setRecordset(Recordset.Immutable recordset) {
        this.recordset = recordset;
    }

    /**
     * Decodes an obfuscated string constant.
     *
     * @param encoded encoded text
     * @return decoded text
     */
    private static String decode(String encoded) {
        // Each character is XORed with one of five keys chosen by index modulo 5, so positions 0,
        // 5 and 10 share a key, and applying the method twice returns the input.
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /** Security groups loader name, tables loader name and locale parameter key. */
    private static final String[] loaderNames = new String[] { decode(""), decode(""), decode("") };
}
