package com.tordanex.view.tablegroup.xmlgenerator;

import com.tordanex.config.ContextCacheable;
import com.tordanex.controller.Message;
import com.tordanex.schema.Recordset;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.view.XmlForXsl;
import com.tordanex.view.tablegroup.TableGroup;
import com.tordanex.view.tablegroup.datasource.DataSourceReadBase;

import java.util.ArrayList;

import org.dom4j.Element;

/**
 * Contract for generating the XML of one table group. Every operation is declared on the Immutable
 * view, and most may throw ExceptionBase.
 */
public interface XmlGeneratorBase {
    public interface Immutable {
        /**
         * generate an Xml document.
         * 
         * @param referrer referrer for xsl templates
         * @param message context for operation
         */
        XmlForXsl generate(XmlForXsl referrer, Message message) throws ExceptionBase;
        
        /**
         * Creates a copy of the table group out element.
         * @param refreshPkeys
         * @throws ExceptionBase
         */
        Element createCopyTableGroupOut(Element refreshPkeys) throws ExceptionBase;
        
        /**
         * Generates the data for the table group.
         * 
         * @param tableGroupElementIn
         * @param message
         * @param referringGenerator
         * @return boolean
         * @throws ExceptionBase
         */
        boolean generateData(final Element tableGroupElementIn, final Message message, ContextCacheable.Immutable referringGenerator) throws ExceptionBase;
        
        /**
         * Execute the "forEachTableGroupOut" action override.
         * 
         * @param tableGroupElementIn
         * @param message
         * @param tableGroupElementOut
         * @throws ExceptionBase
         */
        void forEachTableGroupOut(Element tableGroupElementIn, Message message,
                Element tableGroupElementOut) throws ExceptionBase ;
        
        /**
         * Execute the "forEachRecord" action override.
         * 
         * @param tableGroupElementIn
         * @param message
         * @param tableGroupElementOut
         * @param recordElementOut
         * @param recordMatchesNodeName
         * @throws ExceptionBase
         */
        void forEachRecordInTableGroupOut(Element tableGroupElementIn, Message message,
                Element tableGroupElementOut, Element recordElementOut,
                boolean recordMatchesNodeName) throws ExceptionBase;
        
        /**
         * Return the records retrieved from the database.
         * 
         * @param message
         * @param forEachRecordOverridden
         * @param referringGenerator
         * @throws ExceptionBase
         */
        ArrayList retrieveRecords(Message message, boolean forEachRecordOverridden, ContextCacheable.Immutable referringGenerator) throws ExceptionBase;
        
        /**
         * Execute the "processStatistics" action.
         * 
         * @param tableGroupOut
         * @param records
         * @throws ExceptionBase
         */
        void processStatistics(final Element tableGroupOut, final ArrayList records) throws ExceptionBase;
        
        /**
         * returns tableGroup, immutable.
         */
        TableGroup.Immutable getTableGroup();
        
        /**
         * Returns the data source used by this generator, as its immutable view.
         */
        DataSourceReadBase.Immutable getDataSourceRead();

        /**
         * Step that follows retrieveRecords. It receives that record list together with its
         * recordset and a RetrievedRecordProcessor, and returns nothing.
         */
        void afterRetrieveRecords(Element tableGroupElementOut, Message message, ArrayList records,
                RetrievedRecordProcessor retrievedRecordProcessor, Recordset.Immutable recordset) throws ExceptionBase ;
    }
    
}
