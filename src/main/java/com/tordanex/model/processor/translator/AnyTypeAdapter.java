package com.tordanex.model.processor.translator;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Lets JAXB send a {@link TranslatableItem}, an interface, as the object it is: the classes that the
 * interface names in its XmlSeeAlso are bound as they are.
 */
public class AnyTypeAdapter extends XmlAdapter<Object, Object> {

    /**
     * {@inheritDoc}
     */
    @Override
    public Object unmarshal(final Object value) {
        return value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object marshal(final Object value) {
        return value;
    }
}
