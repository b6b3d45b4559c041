package com.tordanex.context.utility;

import com.tordanex.config.ContextCacheable;
import com.tordanex.config.UserSession;
import com.tordanex.context.LocaleAttributes;
import com.tordanex.context.UserSessionDto;
import com.tordanex.security.UserAccount;

import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Static helpers for the {@link com.tordanex.context.Context}: the locale of the current request
 * and the {@link UserSessionDto} of a user session.
 */
public final class ContextHelper {

    /**
     * Private constructor: only static members.
     */
    private ContextHelper() {
        super();
    }

    /**
     * Determines the locale of the context.
     * <p>
     * The locale of the user session, if there is one; else the locale of the request, if it is
     * one of the configured locales (by its full name or by its language); else the default
     * locale.
     *
     * @param userSession user session, or null before login.
     * @param request servlet request, or null outside a request.
     * @param locales configured locales, keyed by locale name; may be null.
     * @param defaultLocale default locale of the configuration.
     * @return the locale.
     */
    public static Locale determineLocale(final UserSession.Immutable userSession,
            final HttpServletRequest request, final Map<?, ?> locales, final Locale defaultLocale) {
        Locale locale = null;

        if (userSession != null) {
            locale = userSession.getLocale();
        }

        if (locale == null && request != null && locales != null) {
            final Locale requestLocale = request.getLocale();
            if (requestLocale != null
                    && (locales.containsKey(requestLocale.toString()) || locales
                        .containsKey(requestLocale.getLanguage()))) {
                locale = requestLocale;
            }
        }

        if (locale == null) {
            locale = defaultLocale;
        }

        return locale;
    }

    /**
     * Generates the locale attributes of the locale, for the current context.
     *
     * @param locale the locale.
     * @param currentContext the context in which the attributes are used (user session, project
     *            or configuration manager).
     * @return the locale attributes.
     */
    public static LocaleAttributes generateLocaleAttributes(final Locale locale,
            final ContextCacheable.Immutable currentContext) {
        return new LocaleAttributes(locale);
    }

    /**
     * Creates the user session DTO of the user session: its user, its locale and the attributes of
     * that locale.
     *
     * @param userSession the user session.
     * @return the user session DTO.
     */
    public static UserSessionDto userSessionToUserSessionDto(
            final UserSession.Immutable userSession) {
        final UserSessionDto userSessionDto = new UserSessionDto();

        final Locale locale = userSession.getLocale();
        if (locale != null) {
            userSessionDto.setLocale(locale.toString());
            userSessionDto.setLocaleAttributes(generateLocaleAttributes(locale, userSession));
        }

        final UserAccount.Immutable userAccount = userSession.getUserAccount();
        if (userAccount != null) {
            userSessionDto.setUser(userAccount.getUser());
        }

        return userSessionDto;
    }
}
