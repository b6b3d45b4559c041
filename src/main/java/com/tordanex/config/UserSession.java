package com.tordanex.config;

import com.tordanex.context.UserSessionDto;
import com.tordanex.controller.Controller;
import com.tordanex.model.config.UnitsProperties;
import com.tordanex.security.UserAccount;
import com.tordanex.utility.ExceptionBase;

/**
 * The session of a logged-in user: a context below the user's account, with the controller that
 * processes the user's actions.
 */
public interface UserSession {

    /**
     * Immutable interface.
     */
    public interface Immutable extends ContextCacheable.Immutable {

        /**
         * Get the user account of the session.
         * 
         * @return UserAccount
         */
        UserAccount.Immutable getUserAccount();

        /**
         * Get the controller that processes the actions of the session.
         * 
         * @return Controller
         */
        Controller.ThreadSafe getController();

        /**
         * Get the exception thrown while checking out the licenses of the session.
         * 
         * @return exception, or null if none.
         */
        ExceptionBase getException();

        /**
         * Get the network representation of the session for the client.
         * 
         * @return UserSessionDto
         */
        UserSessionDto getUserSessionDto();

        /**
         * Get the units used for areas.
         * 
         * @return UnitsProperties
         */
        UnitsProperties getAreaUnits();

        /**
         * Get the units used for lengths.
         * 
         * @return UnitsProperties
         */
        UnitsProperties getLengthUnits();

        /**
         * Check whether the user checked out a BIM license.
         * 
         * @return true if checked out.
         */
        boolean isCheckedoutBimLicense();
    }

    /**
     * Mutable interface.
     */
    public interface Mutable extends UserSession.Immutable, ContextCacheable.Mutable {

        /**
         * Set the units used for areas.
         * 
         * @param areaUnits to set.
         */
        void setAreaUnits(UnitsProperties areaUnits);

        /**
         * Set the units used for lengths.
         * 
         * @param lengthUnits to set.
         */
        void setLengthUnits(UnitsProperties lengthUnits);

        /**
         * Set the exception thrown while checking out the licenses of the session.
         * 
         * @param e exception.
         */
        void setException(ExceptionBase e);

        /**
         * Set whether the user checked out a BIM license.
         * 
         * @param checkedoutBimLicense true if checked out.
         */
        void setCheckedoutBimLicense(boolean checkedoutBimLicense);

        /**
         * Flag for synchronized interface.
         */
        interface Synchronized {
        }
    }

    /**
     * ThreadSafe interface.
     */
    public interface ThreadSafe extends UserSession.Immutable, UserSession.Mutable.Synchronized {
    }
}
