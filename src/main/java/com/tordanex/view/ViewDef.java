package com.tordanex.view;

import com.tordanex.config.ClassCreatorParameters;
import com.tordanex.config.ContextCacheable;
import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.utility.ExceptionBase;

import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.dom4j.Element;

/**
 * Interfaces of ViewDef.
 */
public interface ViewDef {

    /**
     * Immutable interface of ViewDef.
     */
    interface Immutable extends ContextCacheable.Immutable {
    }

    /**
     * Thread-safe interface of ViewDef.
     */
    interface ThreadSafe extends Immutable, ContextCacheable.ThreadSafe {

        /**
         * set file path.
         * 
         * @param filePath file path
         */
        void setFilePath(String filePath);

        /**
         * replace existing element in doc.
         * 
         * @param elementBase ViewElement
         * @throws ExceptionBase Exception
         * 
         */
        void replace(final Element elementBase) throws ExceptionBase;

        /**
         * On apply view options.
         * 
         * @param docForXslBase doc for xsl
         * @param viewElement view element
         * @throws ExceptionBase ExceptionBase
         */
        void onApplyViewOptions(final Element docForXslBase, final Element viewElement)
                throws ExceptionBase;

        /**
         * Apply table options.
         * 
         * @param docForXslBase doc for xsl
         * @param tablegroupElement table group element
         * @throws ExceptionBase ExceptionBase
         */
        void onApplyTablegroupOptions(final Element docForXslBase, final Element tablegroupElement)
                throws ExceptionBase;

        /**
         * select frame.
         * 
         * @param docForXslBase doc for xsl
         */
        void onSelectFrame(final Element docForXslBase);

        /**
         * Apply filter.
         * 
         * @param elementBase ViewElement
         * @param tableName table name
         * @throws ExceptionBase ExceptionBase
         */
        void onApplyRestriction(final Element elementBase, final String tableName)
                throws ExceptionBase;

        /**
         * apply sort.
         * 
         * @param docForXslBase doc for xsl
         * @param tableName table name
         * @throws ExceptionBase ExceptionBase
         */
        void onApplySort(final Element docForXslBase, final String tableName)
                throws ExceptionBase;

        /**
         * update standard and parameters section of docForXsl.
         * 
         * @param docForXslBase doc for xsl
         * @param tablename table name
         * @throws ExceptionBase ExceptionBase
         */
        void onApplyStandard(final Element docForXslBase, final String tablename)
                throws ExceptionBase;

        /**
         * Apply node options.
         * 
         * @param type host type
         * @param docForXslBase doc for xsl
         * @param elementBase tab group
         */
        void onApplyNodeOptions(final String type, final Element docForXslBase,
                final Element elementBase);

        /**
         * Replace a subtree of the view.
         * 
         * @param type type
         * @param elementBase element
         * @param tagName tag name
         * 
         * @throws ExceptionBase ExceptionBase for syntax errors and IO problems
         */
        void onReplaceSubtree(final String type, final Element elementBase, final String tagName)
                throws ExceptionBase;

        /**
         * update view.
         * 
         * @param elementBase xml
         * @param tableName table name
         * @throws ExceptionBase exception
         */
        void onApplyStatistics(final Element elementBase, final String tableName)
                throws ExceptionBase;

        /**
         * update view.
         * 
         * @param elementBase xml for xsl
         * @param tableName table name
         * @throws ExceptionBase exception
         */
        void onApplyMdxPreferences(final Element elementBase, final String tableName)
                throws ExceptionBase;

        /**
         * update view.
         * 
         * @param elementBase xml for xsl
         * @param parameter addVisXX
         * @param newList new list
         * @throws ExceptionBase exception
         */
        void onApplyParameters(final Element elementBase, final String parameter,
                final String newList) throws ExceptionBase;

        /**
         * select frameset.
         * 
         * @param docForXslBase doc for xsl
         * @param viewElement element
         * @throws ExceptionBase exception
         */
        void onSelectFrameset(final Element docForXslBase, final Element viewElement)
                throws ExceptionBase;

        /**
         * remove table group.
         * 
         * @param docForXslBase doc for xsl base
         * @return dataSourceSelect
         * @throws ExceptionBase exception
         */
        String onRemoveTableGroup(final Element docForXslBase) throws ExceptionBase;

        /**
         * add table group.
         * 
         * @param docForXslBase ViewForXsl
         * @param availableAttributes presentation that affects xsl transform
         * @param view view
         * @return adding table
         * @throws ExceptionBase exception
         */
        String onAddTableGroup(final Element docForXslBase, final Element availableAttributes,
                final ContextCacheable.Immutable view) throws ExceptionBase;

        /**
         * update view.
         * 
         * @param allTablesElement xml for xsl
         * @param addNewRelated add new related
         * @throws ExceptionBase exception
         */
        void onApplyVisibleFields(final Element allTablesElement, final String addNewRelated)
                throws ExceptionBase;

        /**
         * generate availableFields for filter, sorts ...
         * 
         * @param docForXslBase ViewForXsl
         * @param dataSourceLabels dataSaource labels
         * @param includeSqlExpressions include SQL expressions
         * @param showCalculatedFields show calculated fields
         * @param locale locale
         * @param view view
         * @param isTitleBar is titleBar
         * 
         * 
         * @throws ExceptionBase ExceptionBase
         */
        void generateAvailableFields(final Element docForXslBase, final Element dataSourceLabels,
                final boolean includeSqlExpressions, final boolean showCalculatedFields,
                final Locale locale, final ContextCacheable.Immutable view, final boolean isTitleBar)
                throws ExceptionBase;

        /**
         * Add field attributes.
         * 
         * @param docForXslBase ViewForXsl
         * @param fieldDef FieldDef
         * @param bReadOnly is fieldDef read only
         * @param baseTablePrefix base table prefix
         * @param locale locale
         * @throws ExceptionBase ExceptionBase
         */
        void addFieldAttributes(final Element docForXslBase, final TordanexFieldDefBase.Immutable fieldDef,
                final boolean bReadOnly, final String baseTablePrefix, final Locale locale)
                throws ExceptionBase;

        /**
         * List frames.
         * 
         * @return frames
         */
        List listFrames();

        /**
         * generate framesets.
         * 
         * @param docForXslBase ViewForXsl DOM
         */
        void generateFramesets(final Element docForXslBase);

        /**
         * list framesets.
         * 
         * @return framesets
         */
        Hashtable listFramesets();

        /**
         * Replace tree of {host} element.
         * 
         * @param newTreeElement element
         * @param hostName view/page/frame
         * 
         * @return true if the subtree was replaced
         * @throws ExceptionBase ExceptionBase for syntax errors and IO problems
         */
        boolean replaceSubtree(final String hostName,
                final Element newTreeElement) throws ExceptionBase;

        /**
         * replace the subtree, or add it if missing.
         * 
         * @param elementBase ViewElement
         * @param type type
         * @param tagName tag name
         * @throws ExceptionBase ExceptionBase
         * @return true if the subtree was replaced or added
         */
        boolean replaceOrAddSubtree(final String type,
                final String tagName, final Element elementBase) throws ExceptionBase;

        /**
         * if true, set document is changed since last load or save.
         * 
         * @param b bool
         */
        void setUnsavedChanges(boolean b);

        /**
         * if true, set document is changed since last load or save.
         * 
         * @return bool
         */
        boolean isUnsavedChanges();

        /**
         * Set new view.
         * 
         * @param newView new view
         */
        void setNewView(boolean newView);

        /**
         * Is new view.
         * 
         * @return bool
         */
        boolean isNewView();

        /**
         * set relative View path.
         * 
         * @param relativeViewPath relative view path
         */
        void setRelativeActivityPath(String relativeViewPath);

        /**
         * Get relative View path.
         * 
         * @return relative view path
         */
        String getRelativeActivityPath();

    }

    /**
     * insert target.
     * 
     * @param classCreatorParametersBase base
     * @throws ExceptionBase return error
     */
    void insertTarget(final ClassCreatorParameters classCreatorParametersBase)
            throws ExceptionBase;

    /**
     * on change.
     */
    void onChange();

}
