package com.tordanex.db;

import com.tordanex.config.Database;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;

import org.dom4j.Element;

/**
 * Loads statistics from the statistic elements of a view.
 * 
 */
public class StatisticLoader {

    /**
     * Names of the XML attributes of a statistic element: table, field, function, apply all
     * restrictions, apply locale formatting. They are the attribute names of the view files,
     * hidden (blank) in the given code; they are not known here and stay blank.
     */
    private static final String[] XML_NAMES = { "", "", "", "", "" };

    /**
     * Creates the statistic described by the element.
     * 
     * @param element the statistic element
     * @param database the database of the statistic's table
     * @return the statistic
     * @throws ExceptionBase if the statistic cannot be loaded
     */
    public static Statistic.Immutable getInstance(final Element element,
            final Database.Immutable database) throws ExceptionBase {
        final StatisticImpl statistic = new StatisticImpl();
        statistic.setDatabase(database);
        statistic.setTable(element.attributeValue(XML_NAMES[0]));
        statistic.setField(element.attributeValue(XML_NAMES[1]));
        statistic.setFunction(element.attributeValue(XML_NAMES[2]));
        statistic.setApplyAllRestrictions(StringUtil.toBoolean(element
            .attributeValue(XML_NAMES[3])));
        statistic.setApplyLocaleFormatting(StringUtil.toBoolean(element
            .attributeValue(XML_NAMES[4])));
        return statistic;
    }
}
