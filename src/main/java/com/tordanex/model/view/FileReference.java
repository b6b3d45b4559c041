/*
 * Splits an absolute file path into the file name, the part of the directory path from the SCHEMA
 * marker onward, and the file's path relative to that marker. setAbsoluteFilePath computes all
 * derived fields together, and the path constructor calls it. afterPropertiesSet requires the
 * absolute path to be set.
 */
package com.tordanex.model.view;

import com.tordanex.model.AbstractModelObject;
import com.tordanex.utility.FileUtil;

import java.io.File;

import org.springframework.util.Assert;

/**
 * Holder for absolute file path, file name, schema file path, file path.
 *
 *
 */
public class FileReference extends AbstractModelObject implements Cloneable {

    private String fileName;

    private String absoluteFilePath;

    private String schemaPath;

    private String filePath;

    public static final String SCHEMA;

    static {
        // Builds SCHEMA at class load: each character is XORed with one of five keys chosen by its
        // position modulo 5. This is the marker that setAbsoluteFilePath searches the directory
        // path for.
        final char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        SCHEMA = new String(chars).intern();
    }

    public FileReference() {
    }

    public FileReference(final String absolutePath) {
        this.setAbsoluteFilePath(absolutePath);
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        Assert.notNull(this.absoluteFilePath);

        super.afterPropertiesSet();
    }

    public void setAbsoluteFilePath(final String absolutePath) {
        this.absoluteFilePath = absolutePath;
        this.fileName = FileUtil.getName(this.absoluteFilePath);

        final String path = FileUtil.getPath(this.absoluteFilePath);

        final int indexOfSchema = path.indexOf(SCHEMA);
        // A marker at index 0 is treated like no marker. In both cases the schema path and file
        // path become null, while the absolute path and file name stay set.
        if (indexOfSchema <= 0) {
            this.schemaPath = null;
            this.filePath = null;
            return;
        }

        // schemaPath is a separator followed by the directory path from the first marker on.
        // filePath is whatever follows that marker in schemaPath, with the file name appended.
        this.schemaPath = File.separator + path.substring(indexOfSchema);
        this.filePath =
                this.schemaPath.substring(this.schemaPath.indexOf(SCHEMA) + SCHEMA.length())
                        + this.fileName;
    }

    public String getAbsoluteFilePath() {
        return this.absoluteFilePath;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getSchemaPath() {
        return this.schemaPath;
    }

    public String getFilePath() {
        return this.filePath;
    }
}
