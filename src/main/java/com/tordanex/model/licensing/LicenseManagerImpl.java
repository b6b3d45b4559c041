package com.tordanex.model.licensing;

import com.tordanex.utility.ExceptionBase;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implementation of {@link LicenseManager}: counts the licenses of a license load as user sessions
 * check them out and in.
 * <p>
 * Each core license (level or option) has a concurrent user counter and a named user counter; each
 * activity license (not a domain license) has a concurrent user counter. A session checks out one
 * license of its role's level, of its BIM type and of its activities; checking out a license that
 * the load does not hold, that is disabled or whose counter has none left is refused, and so is any
 * check-out once the licenses have expired.
 * </p>
 * 
 */
public class LicenseManagerImpl implements LicenseManager {

    /**
     * Hidden message patterns: 0 license not held by the load, 1 licenses expired, 2 license
     * property not adjustable.
     */
    private static final String[] MESSAGES = { "", "", "" };

    /** The licenses of the load. */
    private final LicenseValuesImpl counters;

    /** The number of licenses in the license load. */
    private final int licenseCount;

    /** Concurrent user counters, by license id. */
    private final Map<String, LicenseCounter> concurrentCounters =
            new HashMap<String, LicenseCounter>();

    /** Named user counters, by license id. */
    private final Map<String, LicenseCounter> namedCounters = new HashMap<String, LicenseCounter>();

    /**
     * Constructor.
     * 
     * @param theCounters the licenses of the load
     * @param theLicenseCount the number of licenses in the license load
     */
    public LicenseManagerImpl(final LicenseValuesImpl theCounters, final int theLicenseCount) {
        this.counters = theCounters;
        this.licenseCount = theLicenseCount;
    }

    /**
     * {@inheritDoc} Validates the licenses and creates their counters.
     */
    @Override
    public synchronized void afterPropertiesSet() throws Exception {
        this.counters.afterPropertiesSet();
        this.concurrentCounters.clear();
        this.namedCounters.clear();
        for (final AbstractLicense license : this.counters.getLicenses()) {
            if (license instanceof AbstractCoreLicense) {
                final AbstractCoreLicense coreLicense = (AbstractCoreLicense) license;
                this.concurrentCounters.put(license.getId(),
                    createCounter(license, coreLicense.getConcurrentUsers()));
                this.namedCounters.put(license.getId(),
                    createCounter(license, coreLicense.getNamedUsers()));
            } else if (license instanceof ActivityLicense && !(license instanceof DomainLicense)) {
                this.concurrentCounters.put(license.getId(),
                    createCounter(license, ((ActivityLicense) license).getConcurrentUsers()));
            }
        }
    }

    /**
     * Creates the counter of a license; this server holds the whole total.
     * 
     * @param license the license
     * @param total the number of users
     * @return the counter
     */
    private static LicenseCounter createCounter(final AbstractLicense license, final int total) {
        return new LicenseCounterImpl(license.getId(), license.getTitle(), total, total);
    }

    @Override
    public LicenseValues getCounters() {
        return this.counters;
    }

    @Override
    public int getLicenseCount() {
        return this.licenseCount;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Checks out a license of the level, as the sessions call it: <code>isEnabled</code> true
     * takes a named user license, false a concurrent user license.
     * </p>
     */
    @Override
    public synchronized void setLevelEnabled(final LicenseLevel level, final boolean isEnabled)
            throws ExceptionBase {
        checkNotExpired();
        final CoreLevelLicense license =
                (level == null) ? null : this.counters.findCoreLevelLicense(level.toString());
        if (license == null) {
            throw notLicensed(level);
        }
        findCounter(license.getId(), isEnabled).increment();
    }

    /**
     * {@inheritDoc}
     * <p>
     * Checks in a license of the level: <code>isLocked</code> true gives back a named user
     * license, false a concurrent user license.
     * </p>
     */
    @Override
    public synchronized void setLevelLocked(final LicenseLevel level, final boolean isLocked)
            throws ExceptionBase {
        final CoreLevelLicense license =
                (level == null) ? null : this.counters.findCoreLevelLicense(level.toString());
        if (license != null) {
            findCounter(license.getId(), isLocked).decrement();
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * Checks out a license of the BIM type (the core option license of that name):
     * <code>isEnabled</code> true takes a named user license, false a concurrent user license.
     * {@link BimLicenseType#No} has no license to check out.
     * </p>
     */
    @Override
    public synchronized void setBimTypeEnabled(final BimLicenseType type, final boolean isEnabled)
            throws ExceptionBase {
        checkNotExpired();
        final CoreOptionLicense license = findBimLicense(type);
        if (license == null) {
            throw notLicensed(type);
        }
        findCounter(license.getId(), isEnabled).increment();
    }

    /**
     * {@inheritDoc}
     * <p>
     * Checks in a license of the BIM type: <code>isLocked</code> true gives back a named user
     * license, false a concurrent user license.
     * </p>
     */
    @Override
    public synchronized void setBimTypeLocked(final BimLicenseType type, final boolean isLocked)
            throws ExceptionBase {
        final CoreOptionLicense license = findBimLicense(type);
        if (license != null) {
            findCounter(license.getId(), isLocked).decrement();
        }
    }

    /**
     * Finds the core option license of a BIM type.
     * 
     * @param type the BIM type
     * @return the license, or null for {@link BimLicenseType#No} or a type the load does not hold
     */
    private CoreOptionLicense findBimLicense(final BimLicenseType type) {
        if (type == null || type == BimLicenseType.No) {
            return null;
        }
        return this.counters.findCoreOptionLicense(type.toString());
    }

    /**
     * {@inheritDoc}
     * <p>
     * Checks out the activity licenses: each must be held and enabled by the load; with
     * <code>isEnabled</code> (licenses counted per session) one concurrent user license of each
     * is taken. A license that cannot be checked out is, with <code>isRevoke</code>, removed from
     * the list (the grant is taken from the user); without it, the check-out is refused.
     * </p>
     */
    @Override
    public synchronized void setActivityLicensesEnabled(final List<ActivityLicense> licenses,
            final boolean isEnabled, final boolean isRevoke) throws ExceptionBase {
        checkNotExpired();
        for (final Iterator<ActivityLicense> it = licenses.iterator(); it.hasNext();) {
            final ActivityLicense granted = it.next();
            try {
                final ActivityLicense license = this.counters.findActivityLicense(granted.getId());
                if (license == null || !license.isEnabled()) {
                    throw notLicensed(granted.getId());
                }
                if (isEnabled) {
                    findCounter(license.getId(), false).increment();
                }
            } catch (final ExceptionBase e) {
                if (!isRevoke) {
                    throw e;
                }
                it.remove();
            }
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * Checks in the activity licenses: with <code>isLocked</code> (licenses counted per session)
     * one concurrent user license of each enabled license of the load is given back.
     * </p>
     */
    @Override
    public synchronized void setActivityLicensesLocked(final List<ActivityLicense> licenses,
            final boolean isLocked, final boolean isRevoke) throws ExceptionBase {
        if (!isLocked) {
            return;
        }
        for (final ActivityLicense granted : licenses) {
            final ActivityLicense license = this.counters.findActivityLicense(granted.getId());
            if (license != null && license.isEnabled()) {
                findCounter(license.getId(), false).decrement();
            }
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * The user quantities are those of the license load; they are not adjusted at run time.
     * </p>
     */
    @Override
    public void setLicenseProperty(final String enforcementType, final String quantity)
            throws ExceptionBase {
        throw new ExceptionBase(null, MESSAGES[2], new Object[] { enforcementType, quantity });
    }

    /**
     * Finds the counter of a license.
     * 
     * @param licenseId the license id
     * @param named true for the named user counter, false for the concurrent user counter
     * @return the counter
     * @throws ExceptionBase if the license has no such counter
     */
    private LicenseCounter findCounter(final String licenseId, final boolean named)
            throws ExceptionBase {
        final LicenseCounter counter =
                (named ? this.namedCounters : this.concurrentCounters).get(licenseId);
        if (counter == null) {
            throw notLicensed(licenseId);
        }
        return counter;
    }

    /**
     * Refuses the check-out when the licenses have expired.
     * 
     * @throws ExceptionBase if the expiration date has passed
     */
    private void checkNotExpired() throws ExceptionBase {
        final CustomerInfo customerInfo = this.counters.getCustomerInfo();
        final Date expirationDate =
                (customerInfo == null) ? null : customerInfo.getExpirationDate();
        if (expirationDate != null && !new Date().before(expirationDate)) {
            final ExceptionBase exception = new ExceptionBase();
            exception.setPattern(MESSAGES[1]);
            exception.setArgs(new Object[] { expirationDate });
            exception.setTranslatable(true);
            exception.setStackTraceAllowed(false);
            throw exception;
        }
    }

    /**
     * Creates the exception for a license that the load does not hold.
     * 
     * @param license what was to be checked out
     * @return the exception
     */
    private static ExceptionBase notLicensed(final Object license) {
        final ExceptionBase exception = new ExceptionBase();
        exception.setPattern(MESSAGES[0]);
        exception.setArgs(new Object[] { license });
        exception.setTranslatable(true);
        exception.setStackTraceAllowed(false);
        return exception;
    }
}
