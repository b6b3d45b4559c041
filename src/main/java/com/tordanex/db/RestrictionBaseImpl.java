package com.tordanex.db;

import com.tordanex.config.ContextCacheable;
import com.tordanex.config.Database;
import com.tordanex.config.UserSession;
import com.tordanex.context.DatabaseRole;
import com.tordanex.security.UserAccount;
import com.tordanex.utility.ExceptionBase;

import java.util.ArrayList;

import org.dom4j.Element;

/**
 * Base of the restrictions: holds the type and the title of a restriction, loads and saves them
 * in the XML element of the restriction, and creates restrictions by type.
 * 
 */
public class RestrictionBaseImpl implements RestrictionBase.Immutable {

    /**
     * Type names of the restrictions, in the order of {@link #createByTypeIndex(int)}: parsed,
     * SQL, XPath. They are the type names of the view files, hidden (blank) in the given code;
     * they are not known here and stay blank.
     */
    private static final String[] TYPE_NAMES = { "", "", "" };

    /**
     * Names of the XML attributes of a restriction element: type, title. They are the attribute
     * names of the view files, hidden (blank) in the given code; they are not known here and stay
     * blank.
     */
    private static final String[] XML_NAMES = { "", "" };

    /**
     * Type of this restriction.
     */
    private String type;

    /**
     * Title of this restriction.
     */
    private String title;

    /**
     * Creates the restriction implementation for the given type name and sets its type.
     * 
     * @param type type name of the restriction
     * @return the restriction
     * @throws ExceptionBase if the type is not known
     */
    public static RestrictionBaseImpl getInstance(final String type) throws ExceptionBase {
        RestrictionBaseImpl restriction = null;
        for (int i = 0; i < TYPE_NAMES.length; i++) {
            if (TYPE_NAMES[i].equalsIgnoreCase(type)) {
                restriction = createByTypeIndex(i);
                break;
            }
        }
        if (restriction == null) {
            final ExceptionBase exception = new ExceptionBase();
            exception.setArgs(new Object[] { type });
            throw exception;
        }
        restriction.setType(type);
        return restriction;
    }

    /**
     * Creates the restriction implementation for the type at the given index of the type names.
     * 
     * @param index index in the type names
     * @return the restriction
     */
    private static RestrictionBaseImpl createByTypeIndex(final int index) {
        RestrictionBaseImpl restriction;
        switch (index) {
            case 0:
                restriction = new RestrictionParsedImpl();
                break;
            case 1:
                restriction = new RestrictionSqlImpl();
                break;
            default:
                restriction = new RestrictionXpathImpl();
                break;
        }
        return restriction;
    }

    /**
     * Creates the hierarchical security restriction for the user of the context.
     * 
     * @param context the context (a user session or a context below it)
     * @return the restriction
     * @throws ExceptionBase if the restriction cannot be created
     */
    public static RestrictionBase.Immutable createHierarchicalSecurityRestriction(
            final ContextCacheable.Immutable context) throws ExceptionBase {
        final UserSession.Immutable userSession = context.findUserSession();
        final UserAccount.Immutable account = userSession.getUserAccount();
        final Database.Immutable database = context.findDatabase(DatabaseRole.DATA.toString());
        return createHierarchicalSecurityRestriction(account, database,
            account.isUseHierSecurity());
    }

    /**
     * Creates the hierarchical security restriction for the user account, limiting the records
     * to the security groups of the user (matched with wildcards when the account uses
     * hierarchical security).
     * 
     * The secured table and its group fields are not named anywhere in the given code, so the
     * restriction cannot be built: the call fails instead of returning no restriction, which
     * would show every record.
     * 
     * @param account the user account
     * @param database the database of the restricted records
     * @param useHierSecurity whether the account uses hierarchical security
     * @return the restriction
     * @throws ExceptionBase always, see above
     */
    public static RestrictionBase.Immutable createHierarchicalSecurityRestriction(
            final UserAccount.Immutable account, final Database.Immutable database,
            final boolean useHierSecurity) throws ExceptionBase {
        final ExceptionBase exception = new ExceptionBase();
        exception.setArgs(new Object[] { account.getName(), Boolean.valueOf(useHierSecurity) });
        throw exception;
    }

    /**
     * Loads the base attributes (title) of this restriction from its XML element.
     * 
     * @param element the restriction element
     * @param context context of the load
     * @param viewFields view fields of the data source (ViewField.Immutable)
     * @throws ExceptionBase if the restriction cannot be loaded
     */
    public void load(final Element element, final ContextCacheable.Immutable context,
            final ArrayList viewFields) throws ExceptionBase {
        setTitle(element.attributeValue(XML_NAMES[1]));
    }

    /**
     * {@inheritDoc} Saves the type and the title.
     */
    @Override
    public void save(final Element element, final ContextCacheable.Immutable context,
            final ArrayList parameterValues) throws ExceptionBase {
        element.addAttribute(XML_NAMES[0], getType());
        element.addAttribute(XML_NAMES[1], getTitle());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTitle() {
        return this.title;
    }

    /**
     * Sets the title of this restriction.
     * 
     * @param title the title
     */
    public void setTitle(final String title) {
        this.title = title;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getType() {
        return this.type;
    }

    /**
     * Sets the type of this restriction.
     * 
     * @param type the type name
     */
    public void setType(final String type) {
        this.type = type;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return getClass().getName() + '|' + this.type + '|' + this.title;
    }
}
