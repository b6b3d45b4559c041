/*
 * Builds a user role from its stored record. applyParametersAndLoad points the shared helper at
 * the parent context and name and fetches the record from the role table. It sets the role's
 * parent context, name and a generated key from the parameters, lets the helper copy the record
 * into the role, and has the parent context load it before it is inserted and logged. Unlike the
 * account loader, the name comes from the parameters rather than the record.
 */
package com.tordanex.security;

import com.tordanex.config.ClassCreator;
import com.tordanex.config.ClassCreatorParameters;
import com.tordanex.config.ContextImpl;
import com.tordanex.schema.Record;

/**
 * <p>
 * UserRoleLoader class.
 * </p>
 * 
 * 
 */
public class UserRoleLoader extends ClassCreator {

    /** {@inheritDoc} */
    @Override
    public void afterCached(final Object contextBase) {
        this.loaderImpl.afterCached((ContextImpl) contextBase);
    }

    private UserRoleLoaderImpl loaderImpl = new UserRoleLoaderImpl();

    /**
     * Masked string constant, unmasked once when the class is loaded.
     */
    public static final String TABLE_NAME = decode("");

    /**
     * Reverses the XOR masking of an embedded string.
     * 
     * @param encoded the masked text.
     * @return the unmasked, interned text.
     */
    private static String decode(final String encoded) {
        // Position modulo 5 picks one of five masks for the XOR, and the same routine both masks
        // and unmasks because the XOR undoes itself.
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 116;
                    break;
                case 1:
                    mask = 38;
                    break;
                case 2:
                    mask = 36;
                    break;
                case 3:
                    mask = 111;
                    break;
                default:
                    mask = 24;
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
        final String tableName = TABLE_NAME;

        final UserRoleImpl userRoleImpl = (UserRoleImpl) context;

        Record.Immutable recordImmutable = null;

        this.loaderImpl.setContext(parameters.getContext());
        this.loaderImpl.setName(parameters.getName());
        recordImmutable = this.loaderImpl.retrieveRecord(tableName);

        // The parent is set here so that the getContext().load call below runs on the parameters'
        // context.
        context.setContext(parameters.getContext());

        context.setName(parameters.getName());

        context.setKey(parameters.generateKey());

        this.loaderImpl.load(recordImmutable, userRoleImpl);
        context.getContext().load(context, null);

        context.insertTarget(parameters);
        this.log(context);

    }

}
