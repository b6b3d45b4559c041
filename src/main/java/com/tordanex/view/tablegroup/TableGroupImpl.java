package com.tordanex.view.tablegroup;

import com.tordanex.config.ContextCacheable;
import com.tordanex.config.ContextImpl;
import com.tordanex.config.KeyFields;
import com.tordanex.config.Parent;
import com.tordanex.config.Selection;
import com.tordanex.controller.Message;
import com.tordanex.db.RestrictionBase;
import com.tordanex.db.RestrictionSqlBase;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;
import com.tordanex.view.tablegroup.actiongenerator.ActionGeneratorBase;
import com.tordanex.view.tablegroup.datasource.DataSource;
import com.tordanex.view.tablegroup.datasource.DataSourceLoaderBase;
import com.tordanex.view.tablegroup.xmlgenerator.XmlGeneratorBase;
import com.tordanex.view.tablegroup.xmlgenerator.XmlGeneratorImpl;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.DocumentResult;
import org.dom4j.io.DocumentSource;

/**
 * Base implementation of a table group.
 * <p>
 * A table group is a context below its view (or its parent table group); its document is a copy of
 * its node in the view. It has its own selection, its data source (created on first use by the
 * loader of its format), its XML generator and its action generator. Its child table groups are
 * its sub-contexts.
 * <p>
 * An action of a table group is routed ({@link #onActionRoute}) to the context named by the target
 * of the action, which {@link #createTarget} writes.
 */
public class TableGroupImpl extends ContextImpl implements TableGroup.ThreadSafe, Parent,
        KeyFields {

    /**
     * Names of the view files and of the XML for XSL: [0] type attribute of a table group node,
     * [1] format attribute, [2] frame attribute, [3] target element of an action, [4] id attribute
     * of a target (the key of the context that the action is routed to), [5] request element, [6]
     * action element, [7] invoke attribute of an action, [8] value of a set flag, [9] selection
     * element, [10] restriction element, [11] child view element of a table group node, [12] table
     * group element of a view file. They are hidden (blank) in the given code; they are not known
     * here and stay blank.
     */
    private static final String[] NAMES =
            { "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(),
                    "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(),
                    "".intern() };

    /**
     * The selection of the table group.
     */
    private final SelectionImpl selection = new SelectionImpl();

    /**
     * The data source of the table group; created on first use.
     */
    private DataSource.Immutable dataSource;

    /**
     * The generator of the XML of the table group.
     */
    private XmlGeneratorBase.Immutable xmlGenerator;

    /**
     * The generator of the actions of the table group; a base generator unless one is set.
     */
    private ActionGeneratorBase actionGenerator;

    /**
     * Constructor.
     * 
     * @throws ExceptionBase if instance fails
     */
    public TableGroupImpl() throws ExceptionBase {
        super();
    }

    // ------------------------------------------------------------------------------------------
    // node
    // ------------------------------------------------------------------------------------------

    /**
     * Get the node of the table group: the root element of its document.
     * 
     * @return the node, or null before the table group is loaded.
     */
    public Element getNode() {
        return (getDocument() == null) ? null : getDocument().getRootElement();
    }

    /** {@inheritDoc} */
    public String getType() {
        return StringUtil.notNull(getNode().attributeValue(NAMES[0]));
    }

    /** {@inheritDoc} */
    public String getFormat() {
        return StringUtil.notNull(getNode().attributeValue(NAMES[1]));
    }

    /** {@inheritDoc} */
    public String getFrame() {
        return getNode().attributeValue(NAMES[2]);
    }

    /**
     * Get the XPath of the node of the table group.
     * 
     * @return the unique path of the node.
     */
    public String getXpath() {
        return getNode().getUniquePath();
    }

    // ------------------------------------------------------------------------------------------
    // tree
    // ------------------------------------------------------------------------------------------

    /**
     * The child table groups are created from the table group elements of the node.
     */
    @Override
    public void loadXml() {
        loadTableGroups(this, getNode());
    }

    /**
     * Create a table group below the superior for each table group element of the node.
     * 
     * @param superior the view or table group.
     * @param node its node.
     */
    public static void loadTableGroups(final ContextImpl superior, final Element node) {
        for (final Iterator it = node.elementIterator(NAMES[12]); it.hasNext();) {
            final TableGroupImpl tableGroup = new TableGroupImpl();
            superior.load(tableGroup, (Element) it.next());
            superior.addContext(tableGroup);
        }
    }

    /** {@inheritDoc} */
    public TableGroup.Immutable getParentTableGroup() {
        final ContextCacheable.Immutable superior = getContext();
        return (superior instanceof TableGroup.Immutable) ? (TableGroup.Immutable) superior : null;
    }

    /**
     * Get the parent table group, as the parent whose selection restricts this table group.
     * 
     * @return the parent, or null for a table group at the top of its view.
     */
    public Parent getParent() {
        final TableGroup.Immutable parent = getParentTableGroup();
        return (parent instanceof Parent) ? (Parent) parent : null;
    }

    /**
     * Get the child table groups: the sub-contexts that are table groups.
     * 
     * @return Vector of TableGroup.Immutable
     */
    public Vector getTableGroups() {
        return tableGroupsOf(this);
    }

    /**
     * Get the table groups below a view or table group: its sub-contexts that are table groups.
     * 
     * @param superior the view or table group.
     * @return Vector of TableGroup.Immutable
     */
    public static Vector tableGroupsOf(final ContextImpl superior) {
        final Vector tableGroups = new Vector();
        for (final Iterator it = superior.getChildren(); it.hasNext();) {
            final Object child = it.next();
            if (child instanceof TableGroup.Immutable) {
                tableGroups.add(child);
            }
        }
        return tableGroups;
    }

    /**
     * Find the view of the table group: the nearest superior that is a view and not a table group.
     * 
     * @return the view, or null if there is none.
     * @throws ExceptionBase if a superior cannot be read.
     */
    public ViewBase.Immutable findViewParent() throws ExceptionBase {
        for (ContextCacheable.Immutable current = getContext(); current != null; current =
                current.getContext()) {
            if ((current instanceof ViewBase.Immutable) && !(current instanceof TableGroup.Immutable)) {
                return (ViewBase.Immutable) current;
            }
        }
        return null;
    }

    /**
     * Find the table group at the top of this table group's tree.
     * 
     * @return the root table group (this one if it has no parent table group).
     * @throws ExceptionBase if a superior cannot be read.
     */
    public ViewBase.Immutable findRootTableGroup() throws ExceptionBase {
        TableGroup.Immutable root = this;
        while (root.getParentTableGroup() != null) {
            root = root.getParentTableGroup();
        }
        return root;
    }

    /**
     * Find the table group, this one or one below it, whose node has a child view.
     * 
     * @return the table group, or null if there is none.
     * @throws ExceptionBase if a table group cannot be read.
     */
    public TableGroup.Immutable findTableGroupWithChildView() throws ExceptionBase {
        if ((getNode() != null) && (getNode().element(NAMES[11]) != null)) {
            return this;
        }
        return findTableGroupWithChildView(getTableGroups());
    }

    /**
     * Find the table group, one of these or one below them, whose node has a child view.
     * 
     * @param tableGroups Vector of TableGroup.Immutable
     * @return the table group, or null if there is none.
     * @throws ExceptionBase if a table group cannot be read.
     */
    public static TableGroup.Immutable findTableGroupWithChildView(final Vector tableGroups)
            throws ExceptionBase {
        for (final Iterator it = tableGroups.iterator(); it.hasNext();) {
            final TableGroup.Immutable found =
                    ((TableGroup.Immutable) it.next()).findTableGroupWithChildView();
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------------------------------
    // selection, data source and generators
    // ------------------------------------------------------------------------------------------

    /** {@inheritDoc} */
    public Selection.ThreadSafe getSelection() {
        return this.selection;
    }

    /**
     * Get the data source of the table group; on first use it is created by the loader of the
     * table group's format from the node.
     * 
     * @return the data source, or null if the format has none.
     * @throws ExceptionBase if the data source cannot be loaded.
     */
    public synchronized DataSource.Immutable getDataSource() throws ExceptionBase {
        if (this.dataSource == null) {
            this.dataSource = DataSourceLoaderBase.getInstance(getFormat()).getInstance(this, getNode());
        }
        return this.dataSource;
    }

    /**
     * Get the key fields of the data source of the table group.
     * 
     * @return ArrayList of the key fields; empty without data source.
     */
    public ArrayList getKeyFields() {
        final DataSource.Immutable source = getDataSource();
        return (source == null) ? new ArrayList() : source.getKeyFields();
    }

    /**
     * Get the generator of the XML of the table group; an XmlGeneratorImpl unless one is set.
     * 
     * @return XmlGeneratorBase.Immutable
     */
    public synchronized XmlGeneratorBase.Immutable getXmlGenerator() {
        if (this.xmlGenerator == null) {
            this.xmlGenerator = new XmlGeneratorImpl(this);
        }
        return this.xmlGenerator;
    }

    /**
     * @param xmlGenerator the generator of the XML of the table group.
     */
    public synchronized void setXmlGenerator(final XmlGeneratorBase.Immutable xmlGenerator) {
        this.xmlGenerator = xmlGenerator;
    }

    /**
     * Get the action generator of the table group; a base generator unless one is set.
     * 
     * @return ActionGeneratorBase
     */
    public synchronized ActionGeneratorBase getActionGenerator() {
        if (this.actionGenerator == null) {
            this.actionGenerator = new ActionGeneratorBase();
            this.actionGenerator.setTableGroup(this);
        }
        return this.actionGenerator;
    }

    /**
     * @param actionGenerator the generator of the actions of the table group.
     */
    public synchronized void setActionGenerator(final ActionGeneratorBase actionGenerator) {
        actionGenerator.setTableGroup(this);
        this.actionGenerator = actionGenerator;
    }

    /**
     * Refresh the table group for the request: its XML is generated again.
     * 
     * @param originalRequest the request.
     * @return the document of the XML generated.
     * @throws ExceptionBase if the XML cannot be generated.
     */
    public Document refresh(final Message originalRequest) throws ExceptionBase {
        return getXmlGenerator().generate(null, originalRequest).getDocument();
    }

    // ------------------------------------------------------------------------------------------
    // requests and actions
    // ------------------------------------------------------------------------------------------

    /**
     * Prepare a request to this table group.
     * 
     * @param withAction with an action whose target routes it to this table group.
     * @param withSelection with the restrictions of the selection of the table group.
     * @param withAttributes with the attributes of the node of the table group.
     * @param invoke the action is to be invoked.
     * @param contextName the context name written in the target of the action.
     * @return the request element (without parent).
     * @throws ExceptionBase if a restriction cannot be saved.
     */
    public Element prepareRequest(final boolean withAction, final boolean withSelection,
            final boolean withAttributes, final boolean invoke, final String contextName)
            throws ExceptionBase {
        final Element request = DocumentHelper.createElement(NAMES[5]);
        if (withAction) {
            final Element action = request.addElement(NAMES[6]);
            createTarget(action, contextName, getKey(), null, null);
            if (invoke) {
                action.addAttribute(NAMES[7], NAMES[8]);
            }
        }
        if (withSelection) {
            final Element selectionElement = request.addElement(NAMES[9]);
            // a copy: the synchronized list copies itself under its lock
            for (final Iterator it = new ArrayList(getSelection().getItems()).iterator(); it.hasNext();) {
                ((RestrictionBase.Immutable) it.next()).save(
                    selectionElement.addElement(NAMES[10]), this, null);
            }
        }
        if (withAttributes && (getNode() != null)) {
            for (final Iterator it = getNode().attributeIterator(); it.hasNext();) {
                final Attribute attribute = (Attribute) it.next();
                request.addAttribute(attribute.getName(), attribute.getValue());
            }
        }
        return request;
    }

    /**
     * Route the message to the context that the target of its action names by key: the context
     * cached under that key handles the action. Without such a target, or if it names this table
     * group, the superior handles the action.
     * 
     * @param message the message.
     * @return the response.
     * @throws ExceptionBase if no context handles the action.
     */
    @Override
    public Document onActionRoute(final Message message) throws ExceptionBase {
        final Element target =
                (message.getAction() == null) ? null : message.getAction().element(NAMES[3]);
        final String key = (target == null) ? null : target.attributeValue(NAMES[4]);
        final Object context =
                (StringUtil.notNull(key).equals("") || (getCacheAccess() == null)) ? null
                        : getCacheAccess().findCached(key);
        if ((context instanceof ContextCacheable.Immutable) && (context != this)) {
            return ((ContextCacheable.Immutable) context).onAction(message);
        }
        if (getContext() == null) {
            throw new ExceptionBase(null, getName());
        }
        return getContext().onAction(message);
    }

    // ------------------------------------------------------------------------------------------
    // XSL
    // ------------------------------------------------------------------------------------------

    /**
     * Transform the document with the XSL file into the stream.
     * 
     * @param document the document.
     * @param xslPath the XSL file: a name that the file categories find, or a path.
     * @param fos the stream to write.
     * @throws ExceptionBase if the transformation fails.
     */
    public void applyXsl(final Document document, final String xslPath, final OutputStream fos)
            throws ExceptionBase {
        transform(this, document, xslPath, new StreamResult(fos));
    }

    /**
     * Transform the document with the XSL file.
     * 
     * @param document the document.
     * @param xslPath the XSL file: a name that the file categories find, or a path.
     * @return the document produced.
     * @throws ExceptionBase if the transformation fails.
     */
    public Document applyXsl(final Document document, final String xslPath) throws ExceptionBase {
        return transform(this, document, xslPath);
    }

    /**
     * Transform the document with the XSL file.
     * 
     * @param context the context whose file categories find the XSL file.
     * @param document the document.
     * @param xslPath the XSL file.
     * @return the document produced.
     * @throws ExceptionBase if the transformation fails.
     */
    public static Document transform(final ContextImpl context, final Document document,
            final String xslPath) throws ExceptionBase {
        final DocumentResult result = new DocumentResult();
        transform(context, document, xslPath, result);
        return result.getDocument();
    }

    /**
     * Transform the document with the XSL file into the result.
     * 
     * @param context the context whose file categories find the XSL file.
     * @param document the document.
     * @param xslPath the XSL file.
     * @param result the result.
     * @throws ExceptionBase if the transformation fails.
     */
    public static void transform(final ContextImpl context, final Document document,
            final String xslPath, final javax.xml.transform.Result result) throws ExceptionBase {
        final String found = context.findFile(xslPath);
        final File xslFile = new File((found == null) ? xslPath : found);
        try {
            final Transformer transformer =
                    TransformerFactory.newInstance().newTransformer(new StreamSource(xslFile));
            transformer.transform(new DocumentSource(document), result);
        } catch (final TransformerException e) {
            throw new ExceptionBase(null, xslPath, e);
        }
    }

    // ------------------------------------------------------------------------------------------
    // selection
    // ------------------------------------------------------------------------------------------

    /**
     * Selection of a table group: the restrictions that select its records; the single selection
     * selects one record.
     */
    public static class SelectionImpl implements Selection.ThreadSafe {

        /** The restrictions of the selection (RestrictionSqlBase.Immutable). */
        private final List items = Collections.synchronizedList(new ArrayList());

        /** The restriction of the single selected record, or null. */
        private RestrictionSqlBase.Immutable singleSelection;

        /** True if the user made the selection. */
        private boolean madeByUser;

        /** True if the first record is selected when the user made no selection. */
        private boolean firstRecord;

        /** {@inheritDoc} */
        public List getItems() {
            return this.items;
        }

        /** {@inheritDoc} */
        public synchronized RestrictionSqlBase.Immutable getSingleSelection() {
            return this.singleSelection;
        }

        /**
         * Select the single record of the restriction: it replaces the items of the selection.
         * 
         * @param restriction the restriction of the record, or null to clear the selection.
         */
        public synchronized void setSingleSelection(final RestrictionSqlBase.Immutable restriction) {
            this.singleSelection = restriction;
            synchronized (this.items) {
                this.items.clear();
                if (restriction != null) {
                    this.items.add(restriction);
                }
            }
        }

        /** {@inheritDoc} */
        public synchronized boolean isMadeByUser() {
            return this.madeByUser;
        }

        /**
         * @param madeByUser true if the user made the selection.
         */
        public synchronized void setMadeByUser(final boolean madeByUser) {
            this.madeByUser = madeByUser;
        }

        /** {@inheritDoc} */
        public synchronized boolean isFirstRecord() {
            return this.firstRecord;
        }

        /**
         * @param firstRecord true if the first record is selected when the user made no
         *            selection.
         */
        public synchronized void setFirstRecord(final boolean firstRecord) {
            this.firstRecord = firstRecord;
        }

        @Override
        public String toString() {
            return super.toString() + '|' + this.items;
        }
    }
}
