/*
 * Holds one customer's info and a list of licenses of several kinds, finds licenses by id and
 * kind, and checks requests against them. Every finder walks the same list in insertion order and
 * returns the first match. Within this class the list only grows through addLicense, which merges
 * a duplicate id into the stored license instead of adding it. afterPropertiesSet should run once
 * the list is filled, since it rejects an empty list. Clones receive their own copies of the
 * licenses.
 */
package com.tordanex.model.licensing;

import com.tordanex.model.AbstractModelObject;
import com.tordanex.utility.ExceptionBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.util.Assert;

/**
 * Implementation of LicenseValues interface.
 */
public class LicenseValuesImpl extends AbstractModelObject implements LicenseValues, Serializable {

    /** The serialVersionUID. */
    private static final long serialVersionUID = -5815348533114047696L;

    /** Message used when a null license is added. */
    private static final String MSG_0 = decode("");

    /** Message used when the license list is empty. */
    private static final String MSG_1 = decode("");

    /** Message used when the customer info is missing. */
    private static final String MSG_2 = decode("");

    /** Pattern of the exception thrown by license validation. */
    private static final String MSG_3 = decode("");

    /**
     * The licenses.
     */
    private List<AbstractLicense> licenses = new ArrayList<>();;

    /**
     * The customer info.
     */
    private final CustomerInfoImpl customerInfo;

    /**
     * Constructor.
     *
     * @param customerInfo the customer info
     */
    public LicenseValuesImpl(final CustomerInfoImpl customerInfo) {
        // customerInfo is not checked here; a null value is first rejected by afterPropertiesSet.
        this.customerInfo = customerInfo;
    }

    /**
     * Restores a stored message string.
     *
     * @param encoded stored form of the message
     * @return the message
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            // Each character is XORed with one of five keys chosen by its position modulo 5, so
            // position 7 uses the key of case 2 and position 10 uses the key of case 0 again.
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes messages with equal text share one String instance.
        return new String(chars).intern();
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public Object clone() {
        final LicenseValuesImpl c = (LicenseValuesImpl) super.clone();
        if (this.licenses != null) {
            // The list is rebuilt so the clone does not keep this object's list, each license is
            // cloned, and null entries are dropped from the copy; customerInfo is not cloned here.
            c.licenses = new ArrayList<>();
            for (final AbstractLicense license : this.licenses) {
                if (license != null) {
                    c.licenses.add((AbstractLicense) license.clone());
                }
            }
        }
        // afterClone runs only after the clone's license list is in place.
        c.afterClone();
        return c;
    }

    /**
     * Get customerInfo.
     *
     * @return customerInfo
     */
    public CustomerInfoImpl getCustomerInfoImpl() {
        return this.customerInfo;
    }

    /**
     * Add license.
     *
     * @param license the license
     */
    public void addLicense(final AbstractLicense license) {
        // Spring's Assert.notNull throws IllegalArgumentException with MSG_0 when license is null.
        Assert.notNull(license, MSG_0);
        // The lookup matches an id across all license kinds.
        final AbstractLicense existing = findLicense(license.getId());
        if (existing == null) {
            this.licenses.add(license);
        } else {
            // A duplicate id is allowed only when both licenses are ActivityLicense, otherwise
            // IllegalArgumentException is thrown; an enabled duplicate re-enables the stored
            // license, while a disabled one leaves it unchanged, and the new object is never
            // stored.
            Assert.isAssignable(ActivityLicense.class, license.getClass());
            Assert.isAssignable(ActivityLicense.class, existing.getClass());
            final ActivityLicense actLicense = (ActivityLicense) license;
            if (actLicense.isEnabled()) {
                // Allowed now
                ((ActivityLicense) existing).setEnabled(true);
            }
        }
    }

    /**
     * Disable a license.
     *
     * @param licenseId activity license id
     */
    public void disableLicense(final String licenseId) {
        // An unknown id is ignored without error.
        final AbstractLicense license = findLicense(licenseId);
        if (license == null) {
            return;
        }
        // A license of another kind with this id makes Assert throw IllegalArgumentException.
        Assert.isAssignable(ActivityLicense.class, license.getClass());
        ((ActivityLicense) license).setEnabled(false);
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Customer info and a non-empty list are checked before any license is validated.
        Assert.notNull(this.customerInfo, MSG_2);
        Assert.notEmpty(this.licenses, MSG_1);
        for (final AbstractLicense license : this.licenses) {
            // Each license is validated before the customer info, and an exception from one stops
            // the rest.
            license.afterPropertiesSet();
        }
        this.customerInfo.afterPropertiesSet();
    }

    @Override
    public List<AbstractLicense> getLicenses() {
        // The result is a read-only view, not a copy, so later addLicense calls show through it
        // and changes made through it throw UnsupportedOperationException.
        return Collections.unmodifiableList(this.licenses);
    }

    @Override
    public DomainLicense findDomainLicense(final String moduleId) {
        // Licenses of other kinds are skipped even when their id matches, so only a DomainLicense
        // with this id is returned.
        for (final AbstractLicense license : this.licenses) {
            if (!(license instanceof DomainLicense)) {
                continue;
            }
            final DomainLicense domainLicense = (DomainLicense) license;
            if (domainLicense.getId().equals(moduleId)) {
                return domainLicense;
            }
        }

        return null;
    }

    @Override
    public ActivityLicense findActivityLicense(final String activityId) {
        for (final AbstractLicense license : this.licenses) {
            if (!(license instanceof ActivityLicense)) {
                continue;
            }
            final ActivityLicense activityLicense = (ActivityLicense) license;
            if (activityLicense.getId().equals(activityId)) {
                return activityLicense;
            }
        }

        return null;
    }

    @Override
    public CoreLevelLicense findCoreLevelLicense(final String coreId) {
        for (final AbstractLicense license : this.licenses) {
            if (!(license instanceof CoreLevelLicense)) {
                continue;
            }
            final CoreLevelLicense levelLicense = (CoreLevelLicense) license;
            if (levelLicense.getId().equals(coreId)) {
                return levelLicense;
            }
        }

        return null;
    }

    @Override
    public CoreOptionLicense findCoreOptionLicense(final String coreId) {
        for (final AbstractLicense license : this.licenses) {
            if (!(license instanceof CoreOptionLicense)) {
                continue;
            }
            final CoreOptionLicense optionLicense = (CoreOptionLicense) license;
            if (optionLicense.getId().equals(coreId)) {
                return optionLicense;
            }
        }

        return null;
    }

    @Override
    public AbstractCoreLicense findAbstractCoreLicense(final String coreId) {
        // Any AbstractCoreLicense subtype matches, so this can return the same object as
        // findCoreLevelLicense or findCoreOptionLicense.
        for (final AbstractLicense license : this.licenses) {
            if (!(license instanceof AbstractCoreLicense)) {
                continue;
            }
            final AbstractCoreLicense coreLicense = (AbstractCoreLicense) license;
            if (coreLicense.getId().equals(coreId)) {
                return coreLicense;
            }
        }

        return null;
    }

    @Override
    public AbstractLicense findLicense(final String id) {
        // Unlike the typed finders, this returns the first license with the id, whatever its kind.
        return findLicenseById(id, this.licenses);
    }

    /**
     * Alternative finder method to use for arbitrary lists.
     *
     * @param id identifier
     * @param list list
     * @return object with specified id, or <code>null</code>
     */
    public static AbstractLicense findLicenseById(final String id,
            final List<AbstractLicense> list) {
        // A null result means no entry in the given list has the id; an empty list always yields
        // null.
        for (final AbstractLicense license : list) {
            if (license.getId().equals(id)) {
                return license;
            }
        }
        return null;
    }

    /**
     * Get Activity-style core level license.
     *
     * @return licenses
     */
    public CoreLevelActivityStyleLicense getCoreLevelActivityStyleLicense() {
        // Returns null when no level-4 license exists; a level-4 license of another
        // CoreLevelLicense type makes the cast throw ClassCastException.
        return (CoreLevelActivityStyleLicense) findCoreLevelLicense(LicenseLevel.LEVEL_4_ACTIVITY
            .toString());
    }

    /*
     * (non-Javadoc)
     * @see com.tordanex.model.licensing.LicenseValues#validateLicense
     */
    @Override
    public void validateLicense(final String requestType, final String securityKey)
            throws ExceptionBase {
        final ActivityLicense activityLicense = findActivityLicense(requestType);
        // A request type with no activity license is invalid from the start.
        boolean invalid = activityLicense == null;

        if (!invalid) {
            if (activityLicense instanceof AddInActivityLicense) {
                final AddInActivityLicense license = (AddInActivityLicense) activityLicense;
                // Both the key and the customer name must match; the single | evaluates both
                // comparisons even when the first already fails.
                invalid =
                        !license.getSecurityKey().equals(securityKey)
                                | !license.getCustomerName().equals(
                                    getCustomerInfoImpl().getLicensedTo());
            } else {
                // Activity licenses that are not AddInActivityLicense never pass validation.
                invalid = true;
            }
        }

        if (invalid) {
            // The request type becomes the message argument, and the exception is marked
            // non-translatable and without a stack trace.
            final ExceptionBase ex = new ExceptionBase();
            ex.setPattern(MSG_3);
            ex.setArgs(new Object[] { requestType });
            ex.setTranslatable(false);
            ex.setStackTraceAllowed(false);
            throw ex;
        }
    }

    @Override
    public CustomerInfo getCustomerInfo() {
        // Returns the same object as getCustomerInfoImpl, typed as the interface.
        return this.getCustomerInfoImpl();
    }

}
