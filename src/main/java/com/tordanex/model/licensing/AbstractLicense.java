package com.tordanex.model.licensing;

import com.tordanex.model.AbstractModelObject;

import java.io.Serializable;

import org.springframework.util.Assert;

/**
 * Base class of the licenses of a license load: each license has an identifier, the group it
 * belongs to and a title.
 * 
 */
public abstract class AbstractLicense extends AbstractModelObject implements Serializable,
        Cloneable {

    /**
     * Control flag read by the license counters (see {@link LicenseCounterImpl}); 0 keeps the
     * counter checks in force. Nothing sets it.
     */
    public static int controlFlag;

    /** The serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /** The identifier of this license. */
    private final String id;

    /** The group of this license. */
    private final String group;

    /** The title of this license. */
    private String title;

    /**
     * Constructor for XML binding.
     */
    protected AbstractLicense() {
        this(null, null, null);
    }

    /**
     * Constructor.
     * 
     * @param theId identifier of the license
     * @param theGroup group of the license
     * @param theTitle title of the license
     */
    protected AbstractLicense(final String theId, final String theGroup, final String theTitle) {
        super();
        this.id = theId;
        this.group = theGroup;
        this.title = theTitle;
    }

    /**
     * Gets the identifier of this license.
     * 
     * @return the identifier
     */
    public String getId() {
        return this.id;
    }

    /**
     * Gets the group of this license.
     * 
     * @return the group
     */
    public String getGroup() {
        return this.group;
    }

    /**
     * Gets the title of this license.
     * 
     * @return the title
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * Sets the title of this license.
     * 
     * @param theTitle the title
     */
    public void setTitle(final String theTitle) {
        this.title = theTitle;
    }

    /**
     * {@inheritDoc} A license needs its identifier.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        super.afterPropertiesSet();
        Assert.notNull(this.id);
    }
}
