package com.tordanex.model.licensing;

/**
 * License of a domain: whether the domain is enabled.
 * 
 */
public class DomainLicense extends ActivityLicense {

    /** The serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     * 
     * @param id identifier of the license (the domain id)
     * @param group group of the license
     * @param title title of the license
     * @param isEnabled whether the license is enabled
     */
    public DomainLicense(final String id, final String group, final String title,
            final boolean isEnabled) {
        super(id, group, title, isEnabled, 0, false);
    }
}
