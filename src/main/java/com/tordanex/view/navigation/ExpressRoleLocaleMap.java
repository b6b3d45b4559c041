package com.tordanex.view.navigation;

import com.tordanex.datasource.DataSource;
import com.tordanex.datasource.DataSourceFactory;
import com.tordanex.datasource.data.DataRecord;
import com.tordanex.datasource.restriction.Restrictions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * <p>
 * Contains information about the Express Locale Role Map. Also contains
 * utilities to work with the Express-related data.
 */
public class ExpressRoleLocaleMap {
    
    /**
     * Express Roles for each locale.
     */
    private final Map<String, List<String>> expressLocaleRoles = new HashMap<String, List<String>>();
    
    /**
     * Express Roles
     */
    private final List<String> expressRoles = new ArrayList<String>();
    
	/**
	 * Map which stores role identifier as the key and descriptor file name as the value
	 */
	private final Map<String, String> roleToDescriptorMap = new HashMap<String, String>();

    /**
     * Pattern of words that are left out of the camel case role name.
     */
    private static final String CAMEL_CASE_SKIPPED_WORD_PATTERN = decode("");

    /**
     * Start of the restriction that selects a role's descriptor record.
     */
    private static final String ROLE_RESTRICTION_PREFIX = decode("");

    /**
     * File holding the Express data sources.
     */
    private static final String DATA_SOURCE_FILE = decode("");

    /**
     * Field holding the descriptor file name.
     */
    private static final String DESCRIPTOR_FILE_FIELD = decode("");

    /**
     * Data source of the role descriptors.
     */
    private static final String ROLE_DESCRIPTOR_DATA_SOURCE = decode("");

    /**
     * Field holding the locale of a role record.
     */
    private static final String LOCALE_FIELD = decode("");

    /**
     * Field holding the role name of a role record.
     */
    private static final String ROLE_FIELD = decode("");

    /**
     * Data source of the roles.
     */
    private static final String ROLE_DATA_SOURCE = decode("");

    /**
     * Locale code that stands for the system default locale.
     */
    private static final String DEFAULT_LOCALE_ALIAS = decode("");

    /**
     * Pattern of words that are left out of the delimited role name.
     */
    private static final String DELIMITED_SKIPPED_WORD_PATTERN = decode("");

    /**
     * Decodes an obfuscated string literal.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * initialize ExpressRoleLocaleMap
     */
    public void init() {
		initializeRoles();
		initializeRoleDescriptorMap();
    }
    
	private void initializeRoles() {
		final DataSource dataSource = DataSourceFactory.loadDataSourceFromFile(
				DATA_SOURCE_FILE, ROLE_DATA_SOURCE);
		final List<DataRecord> records = dataSource.getRecords();
		
		for (int i = 0; i < records.size(); i++) {
			final String roleName = records.get(i).getString(ROLE_FIELD)
					.toUpperCase(Locale.getDefault());
			final String currentLocaleIdentifier = ExpressRoleLocaleMap.getLocaleIdentifier(records
					.get(i).getString(LOCALE_FIELD));
			
			if (!expressRoles.contains(roleName)) {
				expressRoles.add(roleName);
			}
			
			if (expressLocaleRoles.containsKey(currentLocaleIdentifier)) {
				final List<String> roles = expressLocaleRoles.get(currentLocaleIdentifier);
				if (!roles.contains(roleName)) {
					roles.add(roleName);
				}
			} else {
				
				final List<String> roles = new ArrayList<String>(Collections.singletonList(roleName));
				expressLocaleRoles.put(currentLocaleIdentifier, roles);
			}
		}
	}
	
	private void initializeRoleDescriptorMap() {
		for (final String role : expressRoles) {
			final DataSource dataSource = DataSourceFactory.loadDataSourceFromFile(
					DATA_SOURCE_FILE,
					ROLE_DESCRIPTOR_DATA_SOURCE);
			dataSource.addRestriction(new Restrictions.Restriction(ROLE_RESTRICTION_PREFIX + role
					+ ""));
			
			final DataRecord localeMarshallRecord = dataSource.getRecord();
			if (localeMarshallRecord != null) {
				final String descriptorName = localeMarshallRecord
						.getString(DESCRIPTOR_FILE_FIELD);
				roleToDescriptorMap.put(role, descriptorName);
			}
		}
	}
    
    /**
     * @return expressLocaleRoles
     */
    public Map<String, List<String>> getExpressLocaleRoles() {
        return this.expressLocaleRoles;
    }
    
    /**
     * @return expressRoles
     */
    public List<String> getExpressRoles() {
        return this.expressRoles;
    }
    
    /**
     * Returns the name of descriptor file for a role
     * 
     * @param role Role identifier
     * @return the descriptor file name, or null if none was found
     */
    public String getDescriptorFileNameForRole(final String role) {
        return roleToDescriptorMap.get(role);
    }

	/**
	 * Turns a space-separated role name into camel case: the first word stays lower-case, and
	 * all later words start with upper-case
	 * 
	 * @param pRole Role name
	 * @return string of CamelCase role
	 */
	public static String getCamelCaseRoleName(final String pRole) {
		final String[] roleWords = pRole.trim().toLowerCase().split(" ");
		final StringBuffer resultBuffer = new StringBuffer();
		

		for (int wordIndex = 0; wordIndex < roleWords.length; wordIndex++) {
			// leave out words matching the skip pattern
			if (roleWords[wordIndex].matches(CAMEL_CASE_SKIPPED_WORD_PATTERN)) {
				continue;
			}
			// strip the leading marker
			if (roleWords[wordIndex].startsWith("")) {
				roleWords[wordIndex] = roleWords[wordIndex].substring(1);
			}
			// strip the trailing marker
			if (roleWords[wordIndex].endsWith("")) {
				roleWords[wordIndex] = roleWords[wordIndex].substring(0,
						roleWords[wordIndex].length() - 1);
			}
			// capitalize the words except for the first
			if (wordIndex == 0) {
				resultBuffer.append(roleWords[wordIndex]);
			} else {
				resultBuffer.append(roleWords[wordIndex].substring(0, 1).toUpperCase());
				
				if (roleWords[wordIndex].length() > 1) {
					resultBuffer.append(roleWords[wordIndex].substring(1));
				}
			}
		}
		
		return resultBuffer.toString();
	}
    
	/**
	 * Turns a space-separated role name into a delimited parameter: the entire string is
	 * lower-case, and the words are joined by a delimiter
	 * 
	 * @param pRole Role name
	 * @return string of delimited role, or an empty string for a null role
	 */
	public static String getDashDelimitedRoleName(final String pRole) {
		
		final StringBuffer resultBuffer = new StringBuffer();
		
		if (pRole != null) {
			final String[] roleWords = pRole.trim().toLowerCase().split(" ");
			
			for (int wordIndex = 0; wordIndex < roleWords.length; wordIndex++) {
				// leave out words matching the skip pattern
				if (roleWords[wordIndex].matches(DELIMITED_SKIPPED_WORD_PATTERN)) {
					continue;
				}
				// strip the leading marker
				if (roleWords[wordIndex].startsWith("")) {
					roleWords[wordIndex] = roleWords[wordIndex].substring(1);
				}
				// strip the trailing marker
				if (roleWords[wordIndex].endsWith("")) {
					roleWords[wordIndex] = roleWords[wordIndex].substring(0,
							roleWords[wordIndex].length() - 1);
				}
				// delimit lower-case words
				if (resultBuffer.length() > 0) {
					resultBuffer.append("");
				}
				resultBuffer.append(roleWords[wordIndex]);
			}
		}
		return resultBuffer.toString();
	}

    /**
     * Converts a locale code into a locale identifier; the default locale code is replaced by
     * the language and country of the system default locale
     * 
     * @param locale Locale code
     * @return local identifier
     */
    public static String getLocaleIdentifier(final String locale) {
    	String currentLocaleIdentifier = locale.replace("", "");
    	if (DEFAULT_LOCALE_ALIAS.equalsIgnoreCase(currentLocaleIdentifier)) {
    		final Locale currentLocale = Locale.getDefault();
    		currentLocaleIdentifier = currentLocale.getLanguage() + currentLocale.getCountry();
    	}
        return currentLocaleIdentifier;
    }
}
