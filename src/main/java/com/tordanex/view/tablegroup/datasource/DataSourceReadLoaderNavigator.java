package com.tordanex.view.tablegroup.datasource;

import com.tordanex.db.RestrictionBase;
import com.tordanex.db.RestrictionBaseImpl;
import com.tordanex.utility.ExceptionBase;

/**
 * Loads DataSourceReadImpl objects for Navigator.
 * 
 */
public class DataSourceReadLoaderNavigator extends DataSourceReadLoader {
    /**
     * Key for the string table.
     */
    private static final int[] STRING_KEY = { 87, 69, 70, 111, 108 };

    /**
     * Database role used by this loader.
     */
    private static final String DATABASE_ROLE = decode("");

    /**
     * Decode an entry of the string table.
     * 
     * @param encoded encoded text
     * @return decoded text
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ STRING_KEY[index % STRING_KEY.length]);
        }
        return new String(chars).intern();
    }

    /**
     * Set the database role.
     */
    public DataSourceReadLoaderNavigator() {
        setDatabaseRole(DATABASE_ROLE);
    }

    /**
     * Create a DataSourceReadNavigatorImpl.
     * 
     * @return DataSourceReadNavigatorImpl
     */
    @Override
    public DataSourceReadBaseImpl createObject() {
        return new DataSourceReadNavigatorImpl();
    }

    /**
     * Add a hierarchical security restriction to the persistent restrictions.
     * @param dataSourceRead the datasource
     */
    @Override
    protected void loadPersistentRestrictions(final DataSourceReadBaseImpl dataSourceRead)
            throws ExceptionBase {

        final RestrictionBase.Immutable hierarchicalSecurityRestriction =
                RestrictionBaseImpl.createHierarchicalSecurityRestriction(dataSourceRead
                    .getContext());
        dataSourceRead.getPersistentRestrictions().add(hierarchicalSecurityRestriction);

    }
}
