package com.tordanex.view.tablegroup.xmlgenerator;

import com.tordanex.config.ContextCacheable;
import com.tordanex.controller.Message;
import com.tordanex.db.RestrictionParsedImpl;
import com.tordanex.db.RetrievedRecords;
import com.tordanex.schema.Record;
import com.tordanex.schema.Recordset;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.view.XmlForXsl;
import com.tordanex.view.tablegroup.TableGroup;
import com.tordanex.view.tablegroup.TableGroupImpl;
import com.tordanex.view.tablegroup.datasource.DataSourceReadBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Generator of the XML for XSL of a table group: an element with the attributes of the table
 * group node, the actions of the table group, the records that its data source reads (written by a
 * {@link RetrievedRecordProcessor}, each with the actions added on load) and the statistics.
 */
public class XmlGeneratorImpl implements XmlGeneratorBase.Immutable {

    /**
     * Names of the XML for XSL: [0] table group element, [1] records element, [2] action element,
     * [3] statistic element. They are hidden (blank) in the given code; they are not known here and
     * stay blank.
     */
    private static final String[] NAMES = { "".intern(), "".intern(), "".intern(), "".intern() };

    /**
     * The table group.
     */
    private final TableGroup.Immutable tableGroup;

    /**
     * The recordset of the last records retrieved.
     */
    private Recordset.Immutable recordset;

    /**
     * The table group element last generated.
     */
    private Element tableGroupOut;

    /**
     * Constructor.
     * 
     * @param tableGroup the table group.
     */
    public XmlGeneratorImpl(final TableGroup.Immutable tableGroup) {
        this.tableGroup = tableGroup;
    }

    /** {@inheritDoc} */
    public XmlForXsl generate(final XmlForXsl referrer, final Message message)
            throws ExceptionBase {
        final XmlForXsl docForXsl = (referrer == null) ? new XmlForXsl() : referrer;
        if (docForXsl.getDocument() == null) {
            docForXsl.setDocument(DocumentHelper.createDocument(DocumentHelper
                .createElement(NAMES[0])));
        }
        generateData(docForXsl.getDocument().getRootElement(), message, null);
        return docForXsl;
    }

    /**
     * Generate the table group element, with its actions and records, into the element.
     * 
     * @return true if records were written.
     */
    public boolean generateData(final Element tableGroupElementIn, final Message message,
            final ContextCacheable.Immutable referringGenerator) throws ExceptionBase {
        final Element out = tableGroupElementIn.addElement(NAMES[0]);
        for (final Iterator it = this.tableGroup.getNode().attributeIterator(); it.hasNext();) {
            final Attribute attribute = (Attribute) it.next();
            out.addAttribute(attribute.getName(), attribute.getValue());
        }
        this.tableGroupOut = out;
        forEachTableGroupOut(this.tableGroup.getNode(), message, out);

        final ArrayList records = retrieveRecords(message, false, referringGenerator);
        final RetrievedRecordProcessor processor = new RetrievedRecordProcessor();
        processor.setTableGroup(this.tableGroup);
        processor.setMessage(message);
        processor.setElementRecords(out.addElement(NAMES[1]));
        afterRetrieveRecords(out, message, records, processor, this.recordset);
        return processor.getRecordCount() > 0;
    }

    /**
     * Add the actions of the table group node, each with its target.
     */
    public void forEachTableGroupOut(final Element tableGroupElementIn, final Message message,
            final Element tableGroupElementOut) throws ExceptionBase {
        for (final Iterator it = tableGroupElementIn.elementIterator(NAMES[2]); it.hasNext();) {
            tableGroupElementOut.add(this.tableGroup.getActionGenerator().forEachTableGroupAction(
                tableGroupElementIn, (Element) it.next()));
        }
    }

    /**
     * Add the actions that the table group adds to each record on load to the record.
     */
    public void forEachRecordInTableGroupOut(final Element tableGroupElementIn,
            final Message message, final Element tableGroupElementOut,
            final Element recordElementOut, final boolean recordMatchesNodeName)
            throws ExceptionBase {
        this.tableGroup.getActionGenerator().addDefaultActionsOnLoad(tableGroupElementIn,
            recordElementOut);
    }

    /**
     * Read the records of the table group through its data source, below the restrictions of the
     * referring record, if any; an empty recordset gives one empty record.
     * 
     * @return ArrayList of RetrievedRecord
     */
    public ArrayList retrieveRecords(final Message message, final boolean forEachRecordOverridden,
            final ContextCacheable.Immutable referringGenerator) throws ExceptionBase {
        final RetrievedRecords.Immutable retrieved =
                getDataSourceRead().retrieveRecords(message, false, referringGenerator);
        this.recordset = retrieved.getRecordset();
        final List<Record.Immutable> read = this.recordset.getRecords();
        final Vector parentRestrictions =
                (referringGenerator instanceof RetrievedRecord) ? ((RetrievedRecord) referringGenerator)
                    .getRestrictions() : null;
        final ArrayList records = new ArrayList();
        if (read.isEmpty()) {
            records.add(new RetrievedRecord(null, null, parentRestrictions, true, false));
        }
        for (int i = 0; i < read.size(); i++) {
            records.add(new RetrievedRecord(read.get(i), RestrictionParsedImpl
                .createFromRecordValues(read.get(i), null, false), parentRestrictions, i == 0,
                read.size() == 1));
        }
        processStatistics(this.tableGroupOut, retrieved.getStatistics());
        return records;
    }

    /**
     * Write the statistics, one element each.
     */
    public void processStatistics(final Element tableGroupOut, final ArrayList records)
            throws ExceptionBase {
        for (final Iterator it = records.iterator(); it.hasNext();) {
            tableGroupOut.addElement(NAMES[3]).setText(String.valueOf(it.next()));
        }
    }

    /**
     * Let the processor write each record, then add the actions of each record written.
     */
    public void afterRetrieveRecords(final Element tableGroupElementOut, final Message message,
            final ArrayList records, final RetrievedRecordProcessor retrievedRecordProcessor,
            final Recordset.Immutable recordset) throws ExceptionBase {
        retrievedRecordProcessor.Init();
        for (final Iterator it = records.iterator(); it.hasNext();) {
            retrievedRecordProcessor.onCurrentRecordChange((RetrievedRecord) it.next());
        }
        retrievedRecordProcessor.afterRetrieveRecords();
        for (final Iterator it = retrievedRecordProcessor.getElementRecords().elementIterator(); it
            .hasNext();) {
            forEachRecordInTableGroupOut(this.tableGroup.getNode(), message, tableGroupElementOut,
                (Element) it.next(), true);
        }
    }

    /**
     * A copy of the table group element last generated, with the records of the given primary
     * keys.
     * 
     * @param refreshPkeys the records element of the primary keys to keep.
     * @return the copy.
     */
    public Element createCopyTableGroupOut(final Element refreshPkeys) throws ExceptionBase {
        final Element copy = this.tableGroupOut.createCopy();
        final Element records = copy.element(NAMES[1]);
        if (records != null) {
            copy.remove(records);
        }
        copy.add(refreshPkeys.createCopy());
        return copy;
    }

    /** {@inheritDoc} */
    public TableGroup.Immutable getTableGroup() {
        return this.tableGroup;
    }

    /** {@inheritDoc} */
    public DataSourceReadBase.Immutable getDataSourceRead() {
        return ((TableGroupImpl) this.tableGroup).getDataSource().getDataSourceRead();
    }
}
