package com.tordanex.model.view.report.field;

import com.tordanex.db.ViewField;
import com.tordanex.model.processor.translator.TranslatableItem;
import com.tordanex.utility.ExceptionBase;

import org.springframework.util.Assert;

/**
 * Virtual report field backed by a view field.
 * 
 */
public class UserVirtualFieldDef extends VirtualFieldDef {
    private ViewField.Immutable viewField;

    private String fullName;

    private boolean memo = false;

    private boolean numeric = false;

    private boolean barcode = false;

    private boolean hidden = false;

    private boolean isDummy = false;

    @Override
    public Object clone() {
        final UserVirtualFieldDef result = (UserVirtualFieldDef) super.clone();
        result.afterClone();
        return result;
    }

    public UserVirtualFieldDef() {
        super();
    }

    public UserVirtualFieldDef(final String tableName, final String name,
            final TranslatableItem title) {
        super(tableName, name, title);
        if (ExceptionBase.flowCounter != 0) {
            AbstractReportFieldDef.controlFlag = !AbstractReportFieldDef.controlFlag;
        }
    }

    public UserVirtualFieldDef(final String tableName, final String name) {
        super(tableName, name);
    }

    /**
     * get DataSource.ViewField information about this field.
     * 
     * @return view field as parsed from datasource
     */
    public ViewField.Immutable getViewField() {
        return this.viewField;
    }

    /**
     * set DataSource.ViewField information about this field.
     * 
     * @param viewField view field as parsed from datasource
     */
    public void setViewField(final ViewField.Immutable viewField) {
        this.viewField = viewField;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        super.afterPropertiesSet();
        Assert.notNull(this.viewField);
        Assert.hasLength(this.fullName);
    }

    /**
     * @return memo value
     */
    public boolean isMemo() {
        return this.memo;
    }

    /**
     * @param memo the value for memo
     */
    public void setMemo(final boolean memo) {
        this.memo = memo;
    }

    /**
     * @return numeric value
     */
    public boolean isNumeric() {
        return this.numeric;
    }

    /**
     * @param numeric the value for numeric
     */
    public void setNumeric(final boolean numeric) {
        this.numeric = numeric;
    }

    /**
     * @return barcode value
     */
    public boolean isBarcode() {
        return this.barcode;
    }

    /**
     * @param barcode the value for barcode
     */
    public void setBarcode(final boolean barcode) {
        this.barcode = barcode;
    }

    /**
     * @return fullName value
     */
    public String getFullName() {
        return this.fullName;
    }

    /**
     * @param fullName the value for fullName
     */
    public void setFullName(final String fullName) {
        this.fullName = fullName;
    }

    /**
     * @return hidden
     */
    public boolean isHidden() {
        return this.hidden;
    }

    /**
     * @param hidden the value for hidden
     */
    public void setHidden(final boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * @return isDummy value
     */
    public boolean isDummy() {
        return this.isDummy;
    }

    /**
     * @param isDummy the value for isDummy
     */
    public void setDummy(final boolean isDummy) {
        this.isDummy = isDummy;
    }

    public static final String DUMMY;

    // decoded once at class load
    static {
        final char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        DUMMY = new String(chars).intern();
    }
}
