package com.tordanex.view.tablegroup.xmlgenerator;

import com.tordanex.config.ClassCreator;

/**
 * Base of the loaders of the XML generators of table groups.
 */
public class XmlGeneratorLoaderBase extends ClassCreator {

    /**
     * True if the generators write records in the legacy form: the attributes of a record are
     * named by the roles of its fields and copied from the source record (see
     * VisitorFieldToRecordElement).
     */
    public static boolean legacyMode;
}
