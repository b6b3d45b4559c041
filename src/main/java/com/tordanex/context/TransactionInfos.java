/*
 * Keeps one TransactionInfo per DatabaseRole in a HashMap, so a role has at most one entry and
 * setting it again replaces the earlier info. Both methods reject a null role through Spring's
 * Assert, and setTransactionInfo also rejects a null info. getTransactionInfo returns null for a
 * role that was never set. When Context.flowState reads zero, clone builds a fresh map of cloned
 * entries, so flags changed on the copy leave the original untouched.
 */
package com.tordanex.context;

import java.util.HashMap;
import java.util.Map;

import org.springframework.util.Assert;

/**
 * The information for a transaction on all {@link DatabaseRole database roles}.
 */
public class TransactionInfos implements Cloneable {
    
    /** Map from database role to the TransactionInfo for that role. */
    private Map<DatabaseRole, TransactionInfo> rolesToTransactionInfo =
            new HashMap<DatabaseRole, TransactionInfo>();
    
    public TransactionInfos() {
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() {
        
        // Read once on entry, so every loop step tests the same value even if the shared field
        // changes during the copy.
        final int testClassContext = Context.flowState;
        try {
            final TransactionInfos infosCopy = (TransactionInfos) super.clone();
            
            // reset the transaction info objects
            infosCopy.rolesToTransactionInfo = new HashMap<DatabaseRole, TransactionInfo>();
            
            // copy each item in the map
            for (final DatabaseRole role : this.rolesToTransactionInfo.keySet()) {
                if (testClassContext != 0) {
                    return this;
                }
                
                // get the TransactionInfo for the role
                final TransactionInfo info = this.rolesToTransactionInfo.get(role);
                
                // put a copy of the existing info in the new map
                if (testClassContext == 0 && (info != null)) {
                    // Only non-null entries are copied; each copy is a shallow TransactionInfo
                    // clone, so databases and connections stay shared.
                    infosCopy.rolesToTransactionInfo.put(role, (TransactionInfo) info.clone());
                }
                if (testClassContext != 0) {
                    break;
                }
            }
            
            return infosCopy;
            
        } catch (final CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
    
    public TransactionInfo getTransactionInfo(final DatabaseRole role) {
        Assert.notNull(role, decodedStrings[0]);
        return this.rolesToTransactionInfo.get(role);
    }
    
    public void setTransactionInfo(final DatabaseRole role, final TransactionInfo info) {
        Assert.notNull(role, decodedStrings[0]);
        Assert.notNull(info, decodedStrings[1]);
        // Replaces any earlier info for the same role; the earlier object is no longer reachable
        // through this map.
        this.rolesToTransactionInfo.put(role, info);
    }
    
    private static final String[] decodedStrings;
    
    static {
        // Two messages for the null checks, index 0 for the role and index 1 for the info, built
        // by XOR with key[i % 5].
        final String[] decodedString = new String[2];
        final char[] charArray = "".toCharArray();
        for (int length = charArray.length, i = 0; i < length; ++i) {
            charArray[i] ^= (char) (new int[] { 67, 111, 115, 5, 49 })[i % 5];
        }
        decodedString[0] = new String(charArray).intern();
        final char[] charArray2 = "".toCharArray();
        for (int length2 = charArray2.length, j = 0; j < length2; ++j) {
            charArray2[j] ^= (char) (new int[] { 67, 111, 115, 5, 49 })[j % 5];
        }
        decodedString[1] = new String(charArray2).intern();
        decodedStrings = decodedString;
    }
}
