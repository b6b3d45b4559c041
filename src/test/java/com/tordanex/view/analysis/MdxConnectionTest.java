package com.tordanex.view.analysis;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tordanex.utility.ExceptionBase;

import java.util.ArrayList;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.Test;

/**
 * The MDX analysis of a table group read from a view file.
 */
public class MdxConnectionTest {

    /**
     * Stops at a blank: the analysis preferences, dimensions and measures are read from elements
     * of blank name (MdxConfiguration:20, NAMES[0], [3], [9]), which a parsed view never holds, so
     * the query ends at "no dimension" (MdxConnection:128) before it reaches the database.
     */
    @Test
    public void stopsWithoutDimensionsFromParsedView() throws Exception {
        final Element tableGroup = DocumentHelper
            .parseText("<tableGroup><dataSource/><panel/></tableGroup>").getRootElement();
        assertFalse(MdxConfiguration.isMdxEnabled(tableGroup));

        final MdxConnection connection =
                new MdxConnection(tableGroup, new ArrayList(), new ArrayList(), null);
        assertTrue(connection.getConfiguration().getMeasures().isEmpty());
        try {
            connection.executeQuery(null, null);
            fail("query without dimension");
        } catch (final ExceptionBase e) {
            assertTrue(e.getStackTrace()[0].getClassName().endsWith("MdxConnection"));
        }
    }
}
