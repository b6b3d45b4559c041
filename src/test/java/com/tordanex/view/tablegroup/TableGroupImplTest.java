package com.tordanex.view.tablegroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.Test;

/**
 * The request that a table-group view sends to itself.
 */
public class TableGroupImplTest {

    /**
     * The action's target carries the table group's key; stops at a blank: every element and
     * attribute name is blank (TableGroupImpl:61, NAMES), so the request text is no XML.
     */
    @Test
    public void requestTargetsTableGroupButIsNoXml() throws Exception {
        final TableGroupImpl tableGroup = new TableGroupImpl();
        tableGroup.setKey("tg1");
        final Element request = tableGroup.prepareRequest(true, true, true, true, "ctx");

        assertEquals("tg1", request.element("").element("").attributeValue(""));
        try {
            DocumentHelper.parseText(request.asXML());
            fail("blank names parsed");
        } catch (final DocumentException e) {
            // expected: "<>" is not well-formed
        }
    }
}
