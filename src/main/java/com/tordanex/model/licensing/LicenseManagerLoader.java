package com.tordanex.model.licensing;

import com.tordanex.utility.ExceptionBase;

import java.io.InputStream;

import org.springframework.core.io.DefaultResourceLoader;

/**
 * Loads the {@link LicenseManager} of a license load.
 * <p>
 * Without a license load the manager holds no license, which refuses every check-out. Every
 * license load that exists, or that is handed in as a stream, is refused: a license load must be
 * verified before its licenses are counted, and the code holds no way to verify one, so none is
 * read.
 * </p>
 * 
 */
public class LicenseManagerLoader {

    /** Message pattern of a license load that cannot be verified. */
    private static final String UNVERIFIED = "license load cannot be verified: {0}";

    /**
     * Loads the license manager of a license resource (a Spring resource location: a class path
     * resource, or a <code>file:</code> or other URL).
     * 
     * @param resource location of the license load
     * @return without the resource, the license manager that holds no license
     * @throws ExceptionBase if the resource exists: it cannot be verified
     */
    public LicenseManager load(final String resource) throws ExceptionBase {
        if (new DefaultResourceLoader().getResource(resource).exists()) {
            throw new ExceptionBase(null, UNVERIFIED, resource);
        }
        return new LicenseManagerImpl(new LicenseValuesImpl(new CustomerInfoImpl()), 0);
    }

    /**
     * Refuses a license load handed in as a stream: it cannot be verified.
     * 
     * @param stream the license load; it is not read
     * @param count the number of licenses in the license load
     * @return never
     * @throws ExceptionBase always
     */
    public LicenseManager load(final InputStream stream, final int count) throws ExceptionBase {
        throw new ExceptionBase(null, UNVERIFIED, "stream");
    }
}
