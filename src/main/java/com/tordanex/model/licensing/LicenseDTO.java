package com.tordanex.model.licensing;

/**
 * Data transfer object (DTO) used to store a license.
 * 
 */
public class LicenseDTO {

    /** Group value that marks a license level, see {@link #isLevel()}. */
    protected static final String LEVEL = decode("");

    /** Group value that marks a license option, see {@link #isOption()}. */
    protected static final String OPTION = decode("");

    /** Represents the license Id. */
    private String id;

    /** Represents the license group. */
    private String group;

    /** Represents the license title. */
    private String title;

    /** Represents the concurrent users. */
    private int concurrentUsers = 0;

    /** Represents the named users. */
    private int namedUsers = 0;

    /** Represents the license level. */
    private String level;

    /** Represents whether this license is enabled. */
    private boolean enabled;

    /** the number of cores licensed. */
    private int numberOfCores = 0;

    /**
     * true if this license is an 'add-in' license option.
     */
    private boolean addIn = false;

    /**
     * Decodes an encoded string with a repeating five-character XOR key.
     * 
     * @param encoded the encoded text
     * @return the decoded, interned text
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public String getId() {
        return this.id;
    }

    public void setId(final String theId) {
        this.id = theId;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(final String theTitle) {
        this.title = theTitle;
    }

    public String getGroup() {
        return this.group;
    }

    public void setGroup(final String theGroup) {
        this.group = theGroup;
    }

    public int getConcurrentUsers() {
        return this.concurrentUsers;
    }

    public void setConcurrentUsers(final int theConcurrentUsers) {
        this.concurrentUsers = theConcurrentUsers;
    }

    public int getNamedUsers() {
        return this.namedUsers;
    }

    public void setNamedUsers(final int theNamedUsers) {
        this.namedUsers = theNamedUsers;
    }

    public String getLevel() {
        return this.level;
    }

    public void setLevel(final String theLevel) {
        this.level = theLevel;
    }

    /**
     * Checks if this license is an option.
     * 
     * @return true if this license is an option
     */
    protected boolean isOption() {
        return getGroup().equalsIgnoreCase(OPTION);
    }

    /**
     * Checks if this license is a license level.
     * 
     * @return true if this license is level.
     */
    protected boolean isLevel() {
        return getGroup().equalsIgnoreCase(LEVEL);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(final boolean isEnabled) {
        this.enabled = isEnabled;
    }

    public int getNumberOfCores() {
        return this.numberOfCores;
    }

    public void setNumberOfCores(final int theNumberOfCores) {
        this.numberOfCores = theNumberOfCores;
    }

    public boolean isAddIn() {
        return this.addIn;
    }

    public void setAddIn(final boolean isAddIn) {
        this.addIn = isAddIn;
    }

}
