/*
 * Defines a grouping data source that can pick out its grouping fields and that limits which kinds
 * of calculated fields it accepts. getGroupingFieldDefs filters the inherited field defs by type.
 * afterPropertiesSet validates the calculated field defs before handing off to the parent's setup.
 * clone lets the parent copy and then runs afterClone on the copy.
 */
package com.tordanex.model.view.datasource.grouping;

import com.tordanex.model.view.datasource.AbstractDataSourceDef;
import com.tordanex.model.view.datasource.field.AbstractDataSourceFieldDef;
import com.tordanex.model.view.datasource.field.AbstractVirtualFieldDef;
import com.tordanex.model.view.datasource.field.CalculatedSqlFieldDef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.util.Assert;

/**
 * Model object representing grouping type data source.
 */
public class GroupingDataSourceDef extends AbstractDataSourceDef {
    /**
     * Prefix and suffix of the validation failure message, built once at class load by decode.
     */
    private static final String[] messages = { decode(""), decode("") };

    /**
     * Decodes an encoded string by applying a rotating XOR.
     * 
     * @param encoded the encoded string
     * @return the decoded, interned string
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        // Each char is XORed with a key picked by its index modulo 5, so the key pattern repeats
        // every five chars; applying the same XOR twice restores the input.
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public Object clone() {
        final AbstractDataSourceDef a = (AbstractDataSourceDef) super.clone();

        // The copy, not this instance, receives afterClone.
        a.afterClone();

        return a;
    }

    /**
     * 
     * Returns the list of grouping fields.
     * 
     * @return the list of grouping fields.
     */
    public List<AbstractDataSourceFieldDef> getGroupingFieldDefs() {
        List<AbstractDataSourceFieldDef> list = new ArrayList<AbstractDataSourceFieldDef>();
        for (AbstractDataSourceFieldDef f : getFieldDefs()) {
            // The order of getFieldDefs is kept, and subclasses of these four types match too; if
            // nothing matches, the result is an empty, read-only list.
            if (f instanceof GroupingReferenceFieldDef) {
                list.add(f);
            } else if (f instanceof GroupingFormulaFieldDef) {
                list.add(f);
            } else if (f instanceof GroupingCalculatedSqlFieldDef) {
                list.add(f);
            } else if (f instanceof GroupingVirtualFieldDef) {
                list.add(f);
            }
        }
        return Collections.unmodifiableList(list);
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        for (AbstractVirtualFieldDef field : getCalculatedFieldDefs()) {
            boolean flag = (field instanceof CalculatedFormulaFieldDef)
                            || (field instanceof CalculatedSqlFieldDef)
                            || (field instanceof GroupingVirtualFieldDef);
            // A calculated field of any other kind fails here with an IllegalArgumentException
            // naming its full name, before the parent setup runs.
            Assert.isTrue(flag, messages[0] + field.getFullName() + messages[1]);
        }
        super.afterPropertiesSet();
    }

}
