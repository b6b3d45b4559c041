package com.tordanex.view.tablegroup.datasource;

import com.tordanex.context.Context;
import com.tordanex.context.DatabaseRole;
import com.tordanex.context.utility.CallbackWithWrappedException;
import com.tordanex.context.utility.TransactionTemplate;
import com.tordanex.db.QueryDef;
import com.tordanex.db.RecordPersistence;
import com.tordanex.db.RecordPersistenceImpl;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.XmlImpl;
import com.tordanex.view.tablegroup.TableGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Category;
import org.dom4j.Element;

/**
 * Update part of a table group data source: writes records of the table of the query definition,
 * described by XML elements whose attributes are the full field names and values.
 */
class DataSourceUpdateImpl implements DataSourceUpdate.Immutable {

    /**
     * Names of the view files: [0] the element of a record to delete in a transaction. It is
     * hidden (blank) in the given code; it is not known here and stays blank.
     */
    private static final String[] NAMES = { "".intern() };

    /** Logger. */
    private final Category logger = Category.getInstance(DataSourceUpdateImpl.class.getName());

    /** The table group. */
    private final TableGroup.Immutable tableGroup;

    /** The records persistence that writes the records. */
    private final RecordPersistenceImpl recordWrite;

    /**
     * Constructor.
     * 
     * @param tableGroup the table group.
     * @param queryDef the query definition of the records.
     */
    DataSourceUpdateImpl(final TableGroup.Immutable tableGroup, final QueryDef.ThreadSafe queryDef) {
        this.tableGroup = tableGroup;
        this.recordWrite = new RecordPersistenceImpl();
        this.recordWrite.setDatabase(queryDef.getDatabase());
        this.recordWrite.setQueryDef(queryDef);
    }

    /**
     * Update a record: the values of the updated record, completed with the primary fields of the
     * executor record, are added as a new record or update the existing one.
     * 
     * @param executorRecordXml the primary fields of the form, or null.
     * @param updatedRecordXml the record.
     * @param locale locale of the values, or null for that of the context.
     * @throws ExceptionBase if the record cannot be written.
     */
    public void update(final Element executorRecordXml, final Element updatedRecordXml,
            final String locale) throws ExceptionBase {
        if (StringUtil.notNullOrEmpty(locale)) {
            this.recordWrite.setLocale(XmlImpl.stringToLocale(locale));
        } else {
            this.recordWrite.setLocale(null);
        }
        final Map values = this.recordWrite.extractFieldValues(updatedRecordXml);
        if (executorRecordXml != null) {
            final Map keys = this.recordWrite.extractFieldValues(executorRecordXml);
            for (final Iterator it = keys.entrySet().iterator(); it.hasNext();) {
                final Map.Entry key = (Map.Entry) it.next();
                if (!values.containsKey(key.getKey())) {
                    values.put(key.getKey(), key.getValue());
                }
            }
        }
        this.recordWrite.addOrUpdate(values);
    }

    /**
     * Write the records of the element in one transaction: each child element is a record that is
     * deleted, if it is a record to delete, or else added or updated.
     * 
     * @param updatedRecordXml element of the records.
     */
    public void executeTransaction(final Element updatedRecordXml) {
        final TransactionTemplate template = new TransactionTemplate(this.logger);
        template.setRole(DatabaseRole.DATA);
        template.setReadOnly(false);
        template.getTableNames().add(this.recordWrite.getQueryDef().getTableName());
        template.doWithContext(new CallbackWithWrappedException() {
            public Object doWithContext(final Context context) throws ExceptionBase {
                for (final Iterator it = updatedRecordXml.elementIterator(); it.hasNext();) {
                    final Element record = (Element) it.next();
                    final Map values = DataSourceUpdateImpl.this.recordWrite.extractFieldValues(record);
                    if (record.getName().equals(NAMES[0])) {
                        DataSourceUpdateImpl.this.recordWrite.delete(values);
                    } else {
                        DataSourceUpdateImpl.this.recordWrite.addOrUpdate(values);
                    }
                }
                return null;
            }
        });
    }

    /** {@inheritDoc} */
    public RecordPersistence.ThreadSafe getRecordWrite() {
        return this.recordWrite;
    }

    /** {@inheritDoc} */
    public ArrayList getKeyFields() {
        return this.recordWrite.getQueryDef().getKeyFields();
    }

    /** {@inheritDoc} */
    public TableGroup.Immutable getTableGroup() {
        return this.tableGroup;
    }

    @Override
    public String toString() {
        return super.toString() + '|' + this.recordWrite.getQueryDef().getTableName();
    }
}
