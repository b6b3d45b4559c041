package com.tordanex.view.tablegroup.datasource;

import com.tordanex.config.ContextCacheable;
import com.tordanex.config.ContextImpl;
import com.tordanex.config.KeyFields;
import com.tordanex.config.Parent;
import com.tordanex.controller.Message;
import com.tordanex.db.RestrictionSqlBase;
import com.tordanex.db.RetrievedRecords;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;
import com.tordanex.view.tablegroup.TableGroup;
import com.tordanex.view.tablegroup.xmlgenerator.RetrievedRecord;

import java.util.ArrayList;
import java.util.Vector;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 *
 * Base implementation of DataSourceRead.
 *
 *
 */
abstract class DataSourceReadBaseImpl extends ContextImpl implements DataSourceReadBase.Immutable {

    /**
     * Table group.
     */
    private TableGroup.Immutable tableGroup;

    /**
     * Restrictions stored in the table group data source.
     */
    private Vector persistentRestrictions = new Vector();

    /**
     * Encoded string constants used for element, attribute and type lookups.
     */
    private static final String[] STRINGS = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    /**
     * Decodes a string constant with a repeating XOR key.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public void setTableGroup(TableGroup.Immutable tableGroup) {
        this.tableGroup = tableGroup;
    }

    public TableGroup.Immutable getTableGroup() {
        return this.tableGroup;
    }

    public void setPersistentRestrictions(Vector persistentRestrictions) {
        this.persistentRestrictions = persistentRestrictions;
    }

    public Vector getPersistentRestrictions() {
        return this.persistentRestrictions;
    }

    public RetrievedRecords.Immutable retrieveRecords(Message request, boolean loadNew,
        ContextCacheable.Immutable parent) throws ExceptionBase {
        return null;
    }

    public ArrayList processStatistics(Vector vStatistics) throws ExceptionBase {
        return null;
    }

    /**
     * Prepare temporary restrictions.
     *
     * Collects restrictions from the parent selection, the parent context, the data source
     * selection and the action node of the request.
     */
    protected Vector prepareTemporaryRestrictions(Message request,
            ContextCacheable.Immutable parentContext) {
        Vector restrictions = new Vector();

        addParentSelection(restrictions);

        addContextRestrictions(parentContext, restrictions);

        // create restrictions from data source selection
        addSelection(restrictions);

        // action node
        addActionRecordRestriction(request, restrictions);

        return restrictions;
    }

    /**
     * Prepare restrictions.
     *
     * Temporary restrictions come first, followed by the persistent ones.
     */
    public Vector prepareRestrictions(Message request, ContextCacheable.Immutable parentContext) {
        Vector restrictions = new Vector();

        addTemporaryRestrictions(request, restrictions, parentContext);

        addPersistentRestrictions(restrictions);

        if (logger.isDebugEnabled()) {
            logger.debug(restrictions);
        }
        return restrictions;
    }

    @Override
    public String toString() {
        return super.toString() + "" + getPersistentRestrictions();
    }

    /**
     * Create restriction from action.
     */
    protected RestrictionSqlBase.Immutable createRestrictionFromAction(Element dataSourceNode) {
        return null;
    }

    /**
     * Add parent selection.
     */
    protected void addParentSelection(Vector restrictions) {
        Parent parent = getTableGroup().getParent();
        if (parent == null) {
            return;
        }

        // just add parent selection restriction
        restrictions.addAll(parent.getSelection().getItems());

        if (logger.isDebugEnabled()) {
            logger.debug(parent.getSelection());
        }

        return;
    }

    /**
     * Create restrictions from data source selection, unless the type or format of the table
     * group excludes it.
     */
    protected void addSelection(Vector restrictions) {

        String queryType = getTableGroup().getType();
        String dataSourceType = getTableGroup().getFormat();
        if (queryType.equals(STRINGS[4])) {
            return;
        }
        if (queryType.equals(STRINGS[6])) {
            return;
        }
        if (dataSourceType.equals(STRINGS[5])) {
            return;
        }

        // create restrictions from data source selection
        restrictions.addAll(getTableGroup().getSelection().getItems());
        if (logger.isDebugEnabled()) {
            logger.debug(getTableGroup().getSelection());
        }
        return;
    }

    /**
     * Add restriction to the vector.
     *
     * The restriction is created from a child of the request action node, if the table group node
     * allows it; primary key restrictions from another child of the action node are added too.
     */
    protected void addActionRecordRestriction(Message request, Vector restrictions) {
        if (request.getAction() == null) {
            return;
        }

        Element actionNode = request.getAction().element(STRINGS[0]);
        boolean restrict = true;
        Attribute attr = getTableGroup().getNode().attribute(STRINGS[1]);
        if (attr != null) {
            restrict = StringUtil.toBoolean(attr.getValue());
        }
        if ((actionNode != null) && (restrict)) {
            RestrictionSqlBase.Immutable res = createRestrictionFromAction(actionNode);
            if (res != null) {
                restrictions.add(res);

                if (logger.isDebugEnabled()) {
                    logger.debug(res);
                }
                actionNode = request.getAction().element(STRINGS[2]);
            } else {
                // if restriction passed is not null but empty, ignore it
                // just look for primary keys
                actionNode = request.getAction().element(STRINGS[2]);
            }
        } else {
            actionNode = request.getAction().element(STRINGS[2]);
        }
        if (actionNode != null) {
            ArrayList keysNames = ((KeyFields) getContext()).getKeyFields();
            DataSourceReadLoaderBase.loadPersistentRestrictions(restrictions, actionNode, STRINGS[3],
                    getContext(), keysNames);
            if (logger.isDebugEnabled()) {
                logger.debug(actionNode);
            }
        }
    }

    /**
     * Add temporary restrictions.
     */
    protected void addTemporaryRestrictions(Message request, Vector restrictions,
            ContextCacheable.Immutable parentContext) {
        Vector tmpRestrictions = prepareTemporaryRestrictions(request, parentContext);
        restrictions.addAll(tmpRestrictions);
    }

    /**
     * Add persistent restrictions.
     */
    protected void addPersistentRestrictions(Vector restrictions) {
        restrictions.addAll(getPersistentRestrictions());
    }

    /**
     * Add parent context restrictions.
     */
    protected void addContextRestrictions(ContextCacheable.Immutable parentContext,
            Vector restrictions) {
        if (parentContext == null) {
            return;
        }
        if (!(parentContext instanceof RetrievedRecord)) {
            return;
        }
        // get restrictions of the parent record
        RetrievedRecord parent = (RetrievedRecord) parentContext;
        restrictions.addAll(parent.getRestrictions());
        if (logger.isDebugEnabled()) {
            logger.debug(parent.getRestrictions());
        }
    }
}
