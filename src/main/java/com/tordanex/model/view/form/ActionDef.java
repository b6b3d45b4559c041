package com.tordanex.model.view.form;

import com.tordanex.model.AbstractModelObject;
import com.tordanex.model.Parent;
import com.tordanex.model.processor.translator.TranslatableItem;
import com.tordanex.model.processor.translator.TranslatableItemImpl;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

/**
 * 
 * Defines one controller action.
 */
public class ActionDef extends AbstractModelObject implements InitializingBean, Cloneable, Parent {
    /**
     * Separator placed between the class name and the id in toString().
     */
    private static final String SEPARATOR;

    // the separator is stored encoded and decoded at class load
    static {
        final char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        SEPARATOR = new String(chars).intern();
    }

    /**
     * Identifier.
     */
    private String id;

    /**
     * Title is translatable and appears on action tab or action button.
     */
    private TranslatableItem title;

    /**
     * One or more commands.
     */
    private List<CommandDef> commandDefs = new ArrayList<CommandDef>();

    /**
     * {@inheritDoc}
     */
    @Override
    public Object clone() {
        final ActionDef clone = (ActionDef) super.clone();

        clone.id = this.id;
        clone.commandDefs = new ArrayList<CommandDef>();

        for (final CommandDef commandDef : this.commandDefs) {
            clone.commandDefs.add((CommandDef) commandDef.clone());
        }

        // indicate that we have cloned
        clone.afterClone();

        return clone;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        // id is required
        Assert.hasLength(this.id);

        super.afterPropertiesSet();
    }

    /**
     * @return String
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return getClass().getName() + SEPARATOR + this.id;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void registerChildren() {
        // register various deep list objects
        this.title.registerWithParent(this);

        for (final CommandDef c : this.commandDefs) {
            c.registerWithParent(this);
        }
    }

    /**
     * @return Returns the id.
     */
    public String getId() {
        return this.id;
    }

    /**
     * @param id The id to set.
     */
    public void setId(final String id) {
        this.id = id;
    }

    /**
     * @return Returns the title.
     */
    public TranslatableItem getTitle() {
        return this.title;
    }

    /**
     * @param title The title to set.
     */
    public void setTitle(final String title) {
        // convert string into a translatable item
        this.title = new TranslatableItemImpl(title);
    }

    /**
     * @return Returns the commands.
     */
    public List<CommandDef> getCommandDefs() {
        return this.commandDefs;
    }
}
