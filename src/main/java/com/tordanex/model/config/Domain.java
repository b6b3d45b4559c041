package com.tordanex.model.config;

import com.tordanex.model.AbstractModelObject;

import java.io.Serializable;

/**
 * Domain is used in ProjectBuilderPanel (Tab. "Authorization") to show all the possible domains that can
 * be added to group objects.
 */
public class Domain extends AbstractModelObject implements Serializable {
	
    private static final long serialVersionUID = 4284819785134731149L;

    private final String domainId;

    private final String title;

    private boolean enabled;

    private static final String[] toStringLabels = new String[] { decode(""), decode("") };

    /**
     * Constructor.
     * 
     * @param domainId value
     * @param title value
     */
    public Domain(final String domainId, final String title) {
        this.domainId = domainId;
        this.title = title;
    }

    /**
     * Decodes a string by XOR-ing each character with a rotating mask.
     * 
     * @param encoded encoded string.
     * @return decoded, interned string.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 82;
                    break;
                case 1:
                    mask = 80;
                    break;
                case 2:
                    mask = 109;
                    break;
                case 3:
                    mask = 15;
                    break;
                default:
                    mask = 91;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    // ---------------------------------------------------------------------------------------------
    // Getters and setters
    // ---------------------------------------------------------------------------------------------

    /**
     * Getter for the domainId property.
     * 
     * @return the domainId property.
     * @see #domainId
     */
    public String getDomainId() {
        return this.domainId;
    }

    /**
     * Getter for the title property.
     * 
     * @return the title property.
     * @see #title
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * Getter for the enabled property.
     * 
     * @return the enabled property.
     * @see #enabled
     */
    public boolean isEnabled() {
        synchronized (this) {
            return this.enabled;
        }
    }

    /**
     * Setter for the enabled property.
     * 
     * @param enabled the enabled to set.
     * @see #enabled
     */
    public void setEnabled(final boolean enabled) {
        synchronized (this) {
            this.enabled = enabled;
        }
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        final StringBuilder str = new StringBuilder();
        str.append(toStringLabels[0]);
        str.append(getDomainId());
        str.append(toStringLabels[1]);
        str.append(isEnabled());
        str.append("");
        return str.toString();
    }
}
