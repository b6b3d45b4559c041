package com.tordanex.view;

import com.tordanex.config.ClassCreatorParameters;
import com.tordanex.config.ContextCacheable;
import com.tordanex.config.Parent;
import com.tordanex.config.Selection;
import com.tordanex.controller.Message;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.Xml;
import com.tordanex.view.tablegroup.TableGroup;
import com.tordanex.view.tablegroup.TableGroupImpl;
import com.tordanex.view.tablegroup.ViewBase;
import com.tordanex.view.tablegroup.actiongenerator.ActionGeneratorBase;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.stream.StreamResult;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.XMLWriter;

/**
 * A view opened in a user session: the XML of its view file (with the views that it refers to
 * merged in), below the session's controller.
 * <p>
 * The cache creates it by name. Where the file category of view files names a class creator, that
 * creator loads it; otherwise it loads its file when it is created ({@link #onLoad}).
 * <p>
 * Its table groups are its sub-contexts that are table groups, created from the table group
 * elements of its view file; the XML for XSL of the view is the
 * view node with what the XML generator of each table group adds, and the XSL of the view (or of
 * the action) turns it into the response.
 */
public class ViewImpl extends ViewDefImpl implements View.ThreadSafe {

    /**
     * Name of the XSL attribute of a view node and of an action. Hidden (blank) in the given code:
     * not known here, it stays blank.
     */
    private static final String XSL = "".intern();

    /**
     * The selection of the view.
     */
    private final TableGroupImpl.SelectionImpl selection = new TableGroupImpl.SelectionImpl();

    /**
     * Production mode of the views: when set, {@link ViewDefLoader#loadReferredViews} merges the
     * first referred view only.
     */
    public static boolean showProduction;

    /**
     * Constructor.
     * 
     * @throws ExceptionBase if instance fails
     */
    public ViewImpl() throws ExceptionBase {
        super();
    }

    /**
     * Load the view file of the view's name, unless it was loaded by its class creator, and create
     * its table groups.
     * 
     * @param classCreatorParameters parameters that created the view.
     * @throws ExceptionBase if the file cannot be loaded.
     */
    @Override
    public void onLoad(final ClassCreatorParameters classCreatorParameters) throws ExceptionBase {
        super.onLoad(classCreatorParameters);
        if ((getDocument() == null) || (getDocument().getRootElement() == null)) {
            new ViewDefLoader().load(this, getName());
        }
        TableGroupImpl.loadTableGroups(this, getNode());
    }

    /** {@inheritDoc} */
    public Selection.ThreadSafe getSelection() {
        return this.selection;
    }

    /**
     * Get the parent of the view: the superior context, if it is a parent (a table group whose
     * child view this view is).
     * 
     * @return the parent, or null.
     */
    public Parent getParent() {
        return (getContext() instanceof Parent) ? (Parent) getContext() : null;
    }

    /** {@inheritDoc} */
    public Element getNode() {
        return (getDocument() == null) ? null : getDocument().getRootElement();
    }

    /** {@inheritDoc} */
    public String getXpath() {
        return getNode().getUniquePath();
    }

    /**
     * Get the table groups of the view: the sub-contexts that are table groups.
     * 
     * @return Vector of TableGroup.Immutable
     */
    public Vector getTableGroups() {
        return TableGroupImpl.tableGroupsOf(this);
    }

    /**
     * Prepare a request to the view: the request of its first table group.
     * 
     * @return the request element, or null if the view has no table group.
     */
    public Element prepareRequest(final boolean withAction, final boolean withSelection,
            final boolean withAttributes, final boolean invoke, final String contextName)
            throws ExceptionBase {
        final ViewBase.Immutable root = findRootTableGroup();
        return (root == null) ? null : root.prepareRequest(withAction, withSelection,
            withAttributes, invoke, contextName);
    }

    /**
     * A view is its own view parent.
     * 
     * @return this view.
     */
    public ViewBase.Immutable findViewParent() {
        return this;
    }

    /**
     * Find the table group at the top of the view: its first table group.
     * 
     * @return the table group, or null if the view has none.
     */
    public ViewBase.Immutable findRootTableGroup() {
        final Vector tableGroups = getTableGroups();
        return tableGroups.isEmpty() ? null : (ViewBase.Immutable) tableGroups.get(0);
    }

    /** {@inheritDoc} */
    public TableGroup.Immutable findTableGroupWithChildView() throws ExceptionBase {
        return TableGroupImpl.findTableGroupWithChildView(getTableGroups());
    }

    /**
     * Get the action generator of the view: the one of its first table group.
     * 
     * @return the action generator, or null if the view has no table group.
     */
    public ActionGeneratorBase getActionGenerator() {
        final ViewBase.Immutable root = findRootTableGroup();
        return (root == null) ? null : root.getActionGenerator();
    }

    /**
     * Find the frame that holds the frame of the title: the frame of the parent of the table group
     * shown in that frame.
     * 
     * @param title the frame.
     * @return the parent frame, or null.
     */
    public String findParentFrame(final String title) {
        for (final Iterator it = getTableGroups().iterator(); it.hasNext();) {
            final TableGroup.Immutable tableGroup = (TableGroup.Immutable) it.next();
            if ((title != null) && title.equals(tableGroup.getFrame())) {
                return (tableGroup.getParentTableGroup() == null) ? null : tableGroup
                    .getParentTableGroup().getFrame();
            }
        }
        return null;
    }

    /**
     * Find a table group of the view by name, at any depth.
     * 
     * @param tableGroupName the name; null for the first table group.
     * @return the table group, or null if there is none.
     */
    public TableGroup.Immutable findTableGroup(final String tableGroupName) {
        return findTableGroup(getTableGroups(), tableGroupName);
    }

    /**
     * @param tableGroups the table groups to search, with their children.
     * @param tableGroupName the name; null for the first.
     * @return the table group, or null.
     */
    private static TableGroup.Immutable findTableGroup(final Vector tableGroups,
            final String tableGroupName) {
        for (final Iterator it = tableGroups.iterator(); it.hasNext();) {
            final TableGroup.Immutable tableGroup = (TableGroup.Immutable) it.next();
            if ((tableGroupName == null) || tableGroupName.equals(tableGroup.getName())) {
                return tableGroup;
            }
            final TableGroup.Immutable found =
                    findTableGroup(tableGroup.getTableGroups(), tableGroupName);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Get the view of the title bar: the sub-context that is a view.
     * 
     * @return the title bar view, or null.
     */
    public View.Immutable getViewTitleBar() {
        for (final Iterator it = getChildren(); it.hasNext();) {
            final Object child = it.next();
            if (child instanceof View.Immutable) {
                return (View.Immutable) child;
            }
        }
        return null;
    }

    /** {@inheritDoc} */
    public boolean isTitleBar() {
        return getViewTitleBar() != null;
    }

    /**
     * Generate the XML for XSL of the view: a copy of the view node, to which the XML generator of
     * each table group adds its XML.
     * 
     * @param message the request.
     * @return the XML for XSL.
     * @throws ExceptionBase if a table group fails.
     */
    public XmlForXsl generateForXSL(final Message message) throws ExceptionBase {
        final XmlForXsl docForXsl = new XmlForXsl();
        docForXsl.copyContent(getNode());
        for (final Iterator it = getTableGroups().iterator(); it.hasNext();) {
            ((TableGroup.Immutable) it.next()).getXmlGenerator().generate(docForXsl, message);
        }
        afterDocForXslGenerated(message, docForXsl);
        return docForXsl;
    }

    /**
     * The XML for XSL of the title bar view is generated into the XML for XSL of the view.
     * 
     * @param message the request.
     * @param docForXslBase the XML for XSL of the view.
     */
    public void afterDocForXslGenerated(final Message message, final XmlForXsl docForXslBase) {
        final View.Immutable titleBar = getViewTitleBar();
        if (titleBar != null) {
            docForXslBase.getDocument().getRootElement().add(
                titleBar.generateForXSL(message).getDocument().getRootElement().createCopy());
        }
    }

    /**
     * Render the view: its XML for XSL transformed by the XSL of the view.
     * 
     * @param message the request.
     * @return the document produced.
     * @throws ExceptionBase if the XML cannot be generated or transformed.
     */
    public Document render(final Message message) throws ExceptionBase {
        return applyXsl(generateForXSL(message).getDocument(), getNode().attributeValue(XSL));
    }

    /**
     * Apply the XSL of the action (or else of the view) to the XML and write the result to the
     * response.
     * 
     * @param xmlBase the XML for XSL.
     * @param actionElement the action, or null.
     * @param response the response to write, or null.
     * @return the document produced.
     */
    public Document applyXsl(final Xml.Immutable xmlBase, final Element actionElement,
            final HttpServletResponse response) {
        final String xslPath =
                ((actionElement != null) && (actionElement.attributeValue(XSL) != null))
                        ? actionElement.attributeValue(XSL) : getNode().attributeValue(XSL);
        final Document result = applyXsl(xmlBase.getDocument(), xslPath);
        if (response != null) {
            try {
                new XMLWriter(response.getOutputStream()).write(result);
            } catch (final IOException e) {
                throw new ExceptionBase(null, xslPath, e);
            }
        }
        return result;
    }

    /** {@inheritDoc} */
    public void applyXsl(final Document document, final String xslPath, final OutputStream fos)
            throws ExceptionBase {
        TableGroupImpl.transform(this, document, xslPath, new StreamResult(fos));
    }

    /** {@inheritDoc} */
    public Document applyXsl(final Document document, final String xslPath) throws ExceptionBase {
        return TableGroupImpl.transform(this, document, xslPath);
    }
}
