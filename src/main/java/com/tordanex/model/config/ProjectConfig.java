/*
 * Holds a project's id, title and open flag as a model object. afterPropertiesSet requires a
 * non-null id before running the superclass hook. clone copies through the superclass and then
 * calls afterClone on the copy. toString formats id and title with a pattern decoded once at class
 * load.
 */
package com.tordanex.model.config;

import com.tordanex.model.AbstractModelObject;

import java.text.MessageFormat;

import org.springframework.util.Assert;

/**
 * 
 * <p>
 * Holds a project configuration.
 * <p>
 * 
 * Exceptions: none.
 *
 */
public class ProjectConfig extends AbstractModelObject {
 
    /**
     * Decoded once when the class loads and used only by toString.
     */
    private static final String toStringPattern = decode("");

    private String id;

    private String title;
    
    private boolean open;

    /**
     * Decodes a string by XOR-ing each character with a rotating mask.
     * 
     * @param encoded encoded string.
     * @return decoded, interned string.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            // The mask cycles with the character's position. Index 0 uses 46, and index 6 gives 6
            // % 5 = 1, so it uses 23. XOR undoes itself, so decoding twice returns the input.
            switch (i % 5) {
                case 0:
                    mask = 46;
                    break;
                case 1:
                    mask = 23;
                    break;
                case 2:
                    mask = 64;
                    break;
                case 3:
                    mask = 52;
                    break;
                default:
                    mask = 91;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
    
    @Override
    public void afterPropertiesSet() throws Exception {
        // Spring's Assert throws IllegalArgumentException when id is null, so the superclass hook
        // never runs for a config without an id.
        Assert.notNull(id);
        super.afterPropertiesSet();
    }
    
    @Override
    public Object clone()
    {
        ProjectConfig project = (ProjectConfig)super.clone();
        // Runs on the new copy, not on this instance.
        project.afterClone();
        return project;
    }

    @Override
    public String toString() {
        // MessageFormat receives id as argument 0 and title as argument 1.
        return MessageFormat.format(toStringPattern,id,title);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    
    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
