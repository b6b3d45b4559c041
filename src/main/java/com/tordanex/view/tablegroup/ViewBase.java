/*
 * Read-only contract for a view element that extends the cacheable context accessor. It adds
 * access to the element's DOM node, selection, parent and table groups, request preparation and
 * action target generation, lookups of related views and table groups, and XSL transformation of
 * dom4j documents.
 */
package com.tordanex.view.tablegroup;

import com.tordanex.config.ContextCacheable;
import com.tordanex.config.Parent;
import com.tordanex.config.Selection;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.view.tablegroup.actiongenerator.ActionGeneratorBase;

import java.io.OutputStream;
import java.util.Vector;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 
 * Base interface for views.
 * 
 */
public interface ViewBase {
    /**
     * 
     * Extends ContextCacheable.Immutable with view accessors.
     * <hr>
     *
     */
    public interface Immutable extends ContextCacheable.Immutable {

        /**
         * 
         * @return Selection.ThreadSafe.
         */
        Selection.ThreadSafe getSelection();

        /**
         * 
         * Return the parent contract for this element.
         * 
         * @return parent.
         */
        Parent getParent();

        Element getNode();

        Vector getTableGroups();

        /**
         * VisitorGenerateSubFrames calls this with withAction and withSelection true and the other
         * two flags false, then adds the returned element under a sub-frame element.
         */
        Element prepareRequest(
            boolean withAction, boolean withSelection, boolean withAttributes, boolean invoke,
            String contextName)
            throws ExceptionBase;

        void generateActionTarget(Element action) throws ExceptionBase;

        String getXpath();

        Immutable findViewParent() throws ExceptionBase;

        Immutable findRootTableGroup() throws ExceptionBase;

        String getAttribute(String attributeName) throws ExceptionBase;

        TableGroup.Immutable findTableGroupWithChildView() throws ExceptionBase;

        ActionGeneratorBase getActionGenerator();

        String toString();

        /**
         * There are two overloads: this one writes the transformed result to the given stream, and
         * the next one returns it as a Document.
         */
        void applyXsl(Document document, final String xslPath, final OutputStream fos)
                throws ExceptionBase;

        Document applyXsl(Document document, final String xslPath) throws ExceptionBase;
    }

}
