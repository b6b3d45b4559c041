package com.tordanex.view;

import com.tordanex.config.ContextCacheable;
import com.tordanex.controller.Message;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.Xml;
import com.tordanex.view.tablegroup.TableGroup;
import com.tordanex.view.tablegroup.ViewBase;

import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * Facade interfaces of View.
 */
public interface View {

    /**
     * Thread safe interface of View.
     */
    interface ThreadSafe extends Immutable, ContextCacheable.ThreadSafe {

    }

    /**
     * Immutable interface of View.
     */
    interface Immutable extends ContextCacheable.Immutable, ViewBase.Immutable {

        /**
         * find the parent frame for view is visible in.
         * 
         * @param title title
         * @return parent frame title
         */
        String findParentFrame(String title);

        /**
         * generate xml for xsl.
         * 
         * @param actionType null generate report, 'Reload' or 'Apply' reload table group, else run
         *            action.
         * @return xml and forms
         * @throws ExceptionBase io error
         */
        XmlForXsl generateForXSL(Message actionType) throws ExceptionBase;

        /**
         * render.
         * 
         * @param actionType after every grid criteria change, subgrid show/hide
         * @return generated html string
         * @throws ExceptionBase ExceptionBase
         */
        Document render(Message actionType) throws ExceptionBase;

        /**
         * On action.
         * 
         * @param actionType task type
         * @return aJax message;
         * @throws ExceptionBase ExceptionBase
         */
        Document onAction(Message actionType) throws ExceptionBase;

        /**
         * Returns the TableGroup specified by the given name.
         * 
         * @param tableGroupName NULL for default table group.
         * @return DatasetDef
         * @throws ExceptionBase if the file cannot be opened.
         */
        TableGroup.Immutable findTableGroup(final String tableGroupName) throws ExceptionBase;

        /**
         * returns ViewTitleBar or null.
         * 
         * @return viewTitleBar i
         */
        Immutable getViewTitleBar();

        /**
         * Returns true if this View is in non-report mode and has a TitleBar.
         * 
         * @return bool
         */
        boolean isTitleBar();

        /**
         * After doc for xsl generated.
         * 
         * @param actionTitle message
         * @param docForXslBase xml for xsl base
         */
        void afterDocForXslGenerated(final Message actionTitle, final XmlForXsl docForXslBase);

        /**
         * apply xsl and return document.
         * 
         * @param xmlBase ViewForXsl
         * @param actionElement action element
         * @param response Http servlet response
         * @return document
         */
        Document applyXsl(Xml.Immutable xmlBase, final Element actionElement,
                HttpServletResponse response);
    }
}
