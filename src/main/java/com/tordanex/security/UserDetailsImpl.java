package com.tordanex.security;

import org.springframework.security.GrantedAuthority;
import org.springframework.security.userdetails.User;

/**
 * 
 * UserDetailsImpl stores Spring Security UserDetails object(Spring's user principal).
 * 
 * 
 */
public class UserDetailsImpl extends User {

    private static final long serialVersionUID = 7313265675506603052L;

    /**
     * User principal object.
     */
    private com.tordanex.context.User user;

    /**
     * User Account principal object.
     */
    private UserAccount.Immutable userAccount;

    /**
     * 
     * <p>
     * Constructor with given username.
     * </p>
     * 
     * {@inheritDoc}
     */
    public UserDetailsImpl(final String username, final String password, final boolean enabled,
            final boolean accountNonExpired, final boolean credentialsNonExpired,
            final boolean accountNonLocked, final GrantedAuthority[] authorities)
            throws IllegalArgumentException {
        super(username, password, enabled, accountNonExpired, credentialsNonExpired,
                accountNonLocked, authorities);
    }

    /**
     * 
     * <p>
     * Get the User for this implementation.
     * </p>
     * 
     * 
     * @return the user
     */
    public com.tordanex.context.User getUser() {
        return this.user;
    }

    /**
     * 
     * <p>
     * Set the User for this implementation.
     * </p>
     * 
     * 
     * @param user The user.
     */
    public void setUser(final com.tordanex.context.User user) {
        this.user = user;
    }

    /**
     * 
     * <p>
     * Get the User Account for this implementation.
     * </p>
     * 
     * 
     * @return the user account.
     */
    public UserAccount.Immutable getUserAccount() {

        return this.userAccount;
    }

    /**
     * 
     * <p>
     * Set the User Account for this implementation.
     * </p>
     * 
     * 
     * @param userAccount The user account.
     */
    public void setUserAccount(final UserAccount.Immutable userAccount) {
        this.userAccount = userAccount;
    }

}
