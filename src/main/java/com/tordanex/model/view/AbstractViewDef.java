/*
 * Base view definition holding a translatable title, optional design info, an optional file
 * reference and a list of data-source definitions. The view's name is the file name taken from its
 * file reference. The path getters all return null until a file reference is set, either directly
 * or from an absolute path. Cloning deep-copies every child, and registerChildren makes this view
 * the parent of the title, design info, file reference and each data source. afterPropertiesSet
 * requires a title and a non-null data-source list.
 */
package com.tordanex.model.view;

import com.tordanex.model.AbstractModelObject;
import com.tordanex.model.Parent;
import com.tordanex.model.processor.translator.TranslatableItem;
import com.tordanex.model.view.datasource.AbstractDataSourceDef;
import com.tordanex.model.view.datasource.DataSourceDef;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlTransient;

import org.springframework.util.Assert;

/**
 * Base class representing a view definition.
 *
 */
public class AbstractViewDef extends AbstractModelObject implements Parent, Cloneable {

    private TranslatableItem title;

    private FileReference fileReference;

    private DesignInfo designInfo;

    /**
     * Starts as an empty list so a view with no data sources can still be iterated and passes the
     * non-null check in afterPropertiesSet.
     */
    private List<AbstractDataSourceDef> dataSourceDefs = new ArrayList<AbstractDataSourceDef>();

    /**
     * Placed between the class name, the name and the title in toString.
     */
    private static final String SEPARATOR;

    static {
        // Builds SEPARATOR at class load: each character is XORed with one of five keys, chosen by
        // its position modulo 5, and the result is interned.
        final char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        SEPARATOR = new String(chars).intern();
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        Assert.notNull(this.title);
        Assert.notNull(this.dataSourceDefs);

        super.afterPropertiesSet();
    }

    @Override
    public void registerChildren() {
        // The title is registered unconditionally, so it must be set first; design info and file
        // reference are optional and skipped when null.
        this.title.registerWithParent(this);

        if (this.designInfo != null) {
            this.designInfo.registerWithParent(this);
        }
        if (this.fileReference != null) {
            this.fileReference.registerWithParent(this);
        }

        for (final AbstractDataSourceDef ds : this.getDataSourceDefs()) {
            ds.registerWithParent(this);
        }
    }

    @Override
    public String toString() {
        return this.getClass().getName() + SEPARATOR + this.getName() + SEPARATOR + this.getTitle();
    }

    /**
     * Marked XmlTransient because the name is derived from the file reference rather than stored;
     * it is null for a view with no file reference.
     */
    @XmlTransient
    public String getName() {
        return this.getFileName();
    }

    @Override
    public Object clone() {
        final AbstractViewDef obj = (AbstractViewDef) super.clone();

        // clone title
        if (this.title != null) {
            obj.title = (TranslatableItem) this.title.clone();
        }

        if (this.designInfo != null) {
            obj.designInfo = (DesignInfo) this.designInfo.clone();
        }

        // A fresh list is built so the copy never shares the original's list. Null entries are
        // dropped, so a list of three with one null clones to two entries.
        if (this.dataSourceDefs != null) {
            obj.dataSourceDefs = new ArrayList<AbstractDataSourceDef>();
            for (final AbstractDataSourceDef dsDef : this.dataSourceDefs) {
                if (dsDef != null) {
                    obj.dataSourceDefs.add((AbstractDataSourceDef) dsDef.clone());
                }
            }
        }

        if (this.fileReference != null) {
            obj.fileReference = (FileReference) this.fileReference.clone();
        }

        obj.afterClone();

        return obj;
    }

    /**
     * Returns the live list, so changes made through it affect this view directly.
     */
    public List<AbstractDataSourceDef> getDataSourceDefs() {
        return this.dataSourceDefs;
    }

    public AbstractDataSourceDef getDataSourceDefById(final String dataSourceId) {
        // Returns the first data source whose id matches ignoring case, or null if none does.
        // dataSourceId must not be null when the list has entries, because equalsIgnoreCase is
        // called on it.
        for (final AbstractDataSourceDef ds : this.dataSourceDefs) {
            if (dataSourceId.equalsIgnoreCase(ds.getId())) {
                return ds;
            }
        }

        return null;
    }

    public void setDataSourceDefs(final List<AbstractDataSourceDef> dataSourceDefs) {
        this.dataSourceDefs = dataSourceDefs;
    }

    public TranslatableItem getTitle() {
        return this.title;
    }

    public void setTitle(final TranslatableItem title) {
        this.title = title;
    }

    public DesignInfo getDesignInfo() {
        return this.designInfo;
    }

    public void setDesignInfo(final DesignInfo designInfo) {
        this.designInfo = designInfo;
    }

    /**
     * Sets the file reference from an absolute file path.
     *
     * @param absolutePath
     */
    public void setAbsoluteFilePath(final String absolutePath) {
        // Replaces any existing file reference; the new one derives the file name, schema path and
        // file path from the given path.
        this.fileReference = new FileReference(absolutePath);
    }

    /**
     * @return true if a file was set.
     */
    @XmlTransient
    public boolean isLoadedFromFile() {
        return this.fileReference != null;
    }

    @XmlTransient
    public String getAbsoluteFilePath() {
        String retVal = null;
        // Without a file reference there is nothing to derive from, so this getter and the path
        // getters below return null.
        if (!this.isLoadedFromFile()) {
            return retVal;
        }

        retVal = this.fileReference.getAbsoluteFilePath();

        return retVal;
    }

    @XmlTransient
    public String getSchemaPath() {
        String retVal = null;
        if (!this.isLoadedFromFile()) {
            return retVal;
        }

        retVal = this.fileReference.getSchemaPath();

        return retVal;
    }

    @XmlTransient
    public String getFilePath() {
        String retVal = null;
        if (!this.isLoadedFromFile()) {
            return retVal;
        }

        retVal = this.fileReference.getFilePath();

        return retVal;
    }

    @XmlTransient
    public String getFileName() {
        String retVal = null;
        if (!this.isLoadedFromFile()) {
            return retVal;
        }

        retVal = this.fileReference.getFileName();

        return retVal;
    }


    public FileReference getFileReference() {
        return this.fileReference;
    }

    public void setFileReference(final FileReference fileReference) {
        this.fileReference = fileReference;
    }
}
