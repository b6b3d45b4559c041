package com.tordanex.config;

import com.tordanex.utility.ExceptionBase;

/**
 * Concrete implementation of {@link XmlCached}.
 */
class XmlCachedImpl extends ContextImpl implements XmlCached.Immutable {

    /**
     * Constructor.
     * 
     * @throws com.tordanex.utility.ExceptionBase if instance fails
     */
    XmlCachedImpl() throws ExceptionBase {
        super();
    }
}
