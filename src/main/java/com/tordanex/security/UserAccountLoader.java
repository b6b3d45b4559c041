/*
 * Builds a user account from its stored record. applyParametersAndLoad points the shared helper at
 * the parent context and name and fetches the account record. It resolves the role named in that
 * record and makes that role both the account's parent context and its role. It then sets the name
 * and key, lets the helper copy the record into the account, and has the role load it. afterCached
 * hands the cached object to the same helper instance.
 */
package com.tordanex.security;

import com.tordanex.config.ClassCreator;
import com.tordanex.config.ClassCreatorParameters;
import com.tordanex.config.ContextImpl;
import com.tordanex.config.Project;
import com.tordanex.schema.Record;
import com.tordanex.utility.StringUtil;

/**
 * <p>
 * UserAccountLoader class.
 * </p>
 * 
 * 
 */
public class UserAccountLoader extends ClassCreator {

    /** {@inheritDoc} */
    @Override
    public void afterCached(final Object contextBase) {
        this.loaderImpl.afterCached((ContextImpl) contextBase);
    }

    private final SecurityLoaderBase loaderImpl = new UserAccountLoaderImpl();

    /**
     * Masked string constants, unmasked once when the class is loaded.
     */
    private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode("") };

    /**
     * @return the table of the user accounts.
     */
    public static String usersTableName() {
        return STRINGS[2];
    }

    /**
     * Reverses the XOR masking of an embedded string.
     * 
     * @param encoded the masked text.
     * @return the unmasked, interned text.
     */
    private static String decode(final String encoded) {
        // Each character is XORed with one of five masks, chosen by its position modulo 5, so
        // positions 0, 5 and 10 share a mask. Running the same XOR twice restores the input, which
        // is how the stored text is unmasked.
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 38;
                    break;
                case 1:
                    mask = 56;
                    break;
                case 2:
                    mask = 7;
                    break;
                case 3:
                    mask = 13;
                    break;
                default:
                    mask = 61;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    /** {@inheritDoc} */
    @Override
    public void applyParametersAndLoad(final ContextImpl context,
            final ClassCreatorParameters parameters) {
        final String tableName = STRINGS[2];
        final UserAccountImpl userAccountImpl = (UserAccountImpl) context;
        Record.Immutable recordImmutable = null;

        this.loaderImpl.setContext(parameters.getContext());
        this.loaderImpl.setName(parameters.getName());
        // The helper gets its context and name from the parameters before retrieveRecord is
        // called.
        recordImmutable = this.loaderImpl.retrieveRecord(tableName);

        // The field name is the helper's table name with a constant suffix appended.
        final Object role1Object =
                recordImmutable.findFieldValue(this.loaderImpl.getTableName() + STRINGS[1]);

        // notNull is applied so that the length check below never runs on null; a missing role
        // value falls through to the default.
        String role2String = StringUtil.toString(role1Object);
        role2String = StringUtil.notNull(role2String);
        // no role on the record: fall back to the default role
        if (role2String.length() == 0) {
            role2String = STRINGS[3];
        }
        final UserRole.Immutable role2 =
                ((Project.Immutable) parameters.getContext()).findUserRole(role2String);

        // The resolved role becomes the account's parent context as well as its role, so the
        // getContext().load call below goes through that role.
        userAccountImpl.setContext(role2);
        userAccountImpl.setRole(role2);

        context.setName(StringUtil.toString(recordImmutable.findFieldValue(this.loaderImpl
            .getTableName() + STRINGS[0])));
        context.setKey(parameters.generateKey());
        // After name and key are set, the helper copies the record's fields into the account, then
        // the parent role loads it, and only then is it inserted into the target and logged.
        this.loaderImpl.load(recordImmutable, userAccountImpl);
        context.getContext().load(context, null);

        context.insertTarget(parameters);
        this.log(context);

    }
}
