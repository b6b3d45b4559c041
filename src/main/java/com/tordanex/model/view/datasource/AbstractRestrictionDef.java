package com.tordanex.model.view.datasource;

import com.tordanex.model.AbstractModelObject;
import com.tordanex.model.Parent;
import com.tordanex.model.processor.translator.TranslatableItem;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

/**
 * 
 * Abstract base class for restriction definitions. WARNING: Be sure to update the
 * {@link #clone()}, {@link #afterPropertiesSet()}, {@link #registerChildren()}, and
 * {@link #toString()} methods every time you add new properties.
 * 
 */
public abstract class AbstractRestrictionDef extends AbstractModelObject implements
        InitializingBean, Cloneable, Parent {
    
    /**
     * Translatable title.
     */
    private TranslatableItem title;
    
    /**
     * Text placed between the class name and the title in {@link #toString()}.
     */
    private static final String separator = decode("");
    
    /**
     * Decodes a string stored in encoded form.
     * 
     * @param encoded Encoded text.
     * @return Decoded, interned text.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    @Override
    public Object clone() {
        final AbstractRestrictionDef newRestrictionDef = (AbstractRestrictionDef) super.clone();
        if (null != this.title) {
            newRestrictionDef.title = (TranslatableItem) this.title.clone();
        }
        newRestrictionDef.afterClone();
        return newRestrictionDef;
    }
    
    @Override
    public String toString() {
        return getClass().getName() + separator + this.title;
    }
    
    @Override
    public void afterPropertiesSet() throws Exception {
        Assert.notNull(this.title);
        
        super.afterPropertiesSet();
    }
    
    @Override
    public void registerChildren() {
        this.title.registerWithParent(this);
    }
    
    /**
     * @return Translatable title.
     */
    public TranslatableItem getTitle() {
        return this.title;
    }
    
    /**
     * Sets Translatable title.
     * 
     * @param title New value.
     */
    public void setTitle(final TranslatableItem title) {
        this.title = title;
    }
}
