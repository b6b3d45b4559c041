package com.tordanex.security.vote;

import com.tordanex.utility.StringUtil;

import java.util.Iterator;

import org.springframework.security.Authentication;
import org.springframework.security.ConfigAttribute;
import org.springframework.security.ConfigAttributeDefinition;
import org.springframework.security.vote.AccessDecisionVoter;

/**
 * Votes to grant access if one of the granted authorities of the user matches a configured
 * attribute (privilege).
 * <p>
 * The matching strategy is {@link #isMemberOfGroup(String, String)}.
 * </p>
 * 
 * 
 */
public class RoleVoter implements AccessDecisionVoter {

    /** Use bounded 'hier_security' when checking function group membership. */
    private boolean useHierSecurity;

    /**
     * Retruns true, always.
     * 
     * @param attribute
     *            ConfigAttribute
     * @return boolean
     */
    public boolean supports(final ConfigAttribute attribute) {
        return true;
    }

    /**
     * Retruns true, always.
     * 
     * @param clazz
     *            Class
     * 
     * @return boolean
     */
    public boolean supports(final Class clazz) {
        return true;
    }

    /**
     * @param authentication
     * @param object
     *            Object
     * @param config
     *            ConfigAttributeDefinition
     * 
     * @return int
     */
    public int vote(final Authentication authentication, final Object object,
            final ConfigAttributeDefinition config) {

        int result = ACCESS_ABSTAIN;

        final Iterator iter = config.getConfigAttributes().iterator();

        while (iter.hasNext()) {
            final ConfigAttribute attr = (ConfigAttribute) iter.next();

            if (this.supports(attr)) {
                result = ACCESS_DENIED;

                // Attempt to find a matching granted authority
                for (int i = 0; i < authentication.getAuthorities().length; i++) {

                    final String role = authentication.getAuthorities()[i].getAuthority();

                    final String privilege = attr.getAttribute();

                    if (isMemberOfGroup(privilege, role)) {
                        return ACCESS_GRANTED;
                    }
                }
            }
        }

        return result;
    }

    /**
     * <p>
     * Determines if the role (granted authority) of the user gives access to the privilege of a
     * resource. Rules (applied to resource privilege=y and role=x, both compared in lower case when
     * hier_security is used):
     * 
     * <ol>
     * <li>if x is an empty string then return true</li>
     * <li>if not use_hier_security
     * <ol>
     * <li>return y equals x</li>
     * </ol>
     * </li>
     * <li>if use_hier_security
     * <ol>
     * <li>if x equals to '%' then return true</li>
     * <li>if x starts with '%' and x ends with '%' then return y contains middle(x)</li>
     * <li>if x starts with '%' then return y ends with tail(x)</li>
     * <li>if x ends with '%' then return y starts with head(x)</li>
     * <li>default return x starts with y</li>
     * </ol>
     * </li>
     * </ol>
     * 
     * @param prefixedPrivilegeUppercased
     * @param role
     * @return boolean
     */
    private boolean isMemberOfGroup(final String prefixedPrivilegeUppercased, final String role) {

        boolean result = false;

        if (StringUtil.notNull(role).equals("")) {
            return true; // empty role = access to everything
        } else if (this.useHierSecurity) {
            result = isMemberOfGroupUseHierSecurity(prefixedPrivilegeUppercased, role);
        } else if (prefixedPrivilegeUppercased.equals(role)) {
            return true;
        }

        return result;
    }

    /**
     * Matches the privilege against the role, where '%' in the role is a wildcard.
     * 
     * @param prefixedPrivilegeUppercased
     * @param role
     * @return boolean
     */
    public static boolean isMemberOfGroupUseHierSecurity(final String prefixedPrivilegeUppercased,
            final String role) {
        final String privilegeLowerCase = prefixedPrivilegeUppercased.toLowerCase();
        final String functionGroupLowerCase = role.toLowerCase();

        boolean starsLeft = functionGroupLowerCase.equals("%");

        if (starsLeft) {
            return true;
        } else {
            starsLeft = functionGroupLowerCase.startsWith("%");
        }
        boolean starsRight = functionGroupLowerCase.endsWith("%");

        final String trimedFunctionGroup =
                starsLeft ? functionGroupLowerCase.substring(1) : functionGroupLowerCase;

        final String justFunctionGroup =
                starsRight ? trimedFunctionGroup.substring(0, trimedFunctionGroup.length() - 1)
                        : trimedFunctionGroup;

        boolean starsInMiddle = false;
        if (starsLeft) {
            if (starsRight) {
                starsLeft = false;
                starsRight = false;
                starsInMiddle = true;
            }
        }

        boolean result = false;

        if (starsInMiddle) { // could be either 'before' or 'after'
            result = privilegeLowerCase.indexOf(justFunctionGroup) > -1;
        } else if (starsLeft) {
            result = privilegeLowerCase.endsWith(justFunctionGroup);
        } else if (starsRight) {
            result = privilegeLowerCase.startsWith(justFunctionGroup);
        } else {
            result = justFunctionGroup.startsWith(privilegeLowerCase);
        }
        return result ? true : false;
    }

}
