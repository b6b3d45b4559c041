package com.tordanex.servletx.utility;

import com.tordanex.utility.StringUtil;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Category;

public final class ServletHelper {

    /**
     * Private constructor.
     * 
     * @throws InstantiationException
     */
    private ServletHelper() throws InstantiationException {
    }

    /**
     * <p>
     * Extract the headers from the request and return them in a map. Optionally you can limit the
     * headers do not include all of the headers returned by the request.
     * </p>
     * 
     * <p>
     * You can provide a list of an entries you want to match. For example, if you want to extract
     * the header <i>Accept</i> you would pass that in as an element in the list. If you pass null,
     * the headers will not be limited.
     * </p>
     * 
     * @param request http servlet request that contains the headers.
     * @param headers that you want to match. If they match, the header will be returned in the map.
     * @return map containing all header/values pairs found which match.
     */
    public static Map extractHeaderValues(final HttpServletRequest request, final List headers) {
        final Map map = new HashMap();
        final Enumeration headerNames = request.getHeaderNames();

        while (headerNames.hasMoreElements()) {
            final String headerName = (String) headerNames.nextElement();
            final boolean isSpecifiedHeader =
                    ((headers == null) || (headers.contains(headerName)));

            if (isSpecifiedHeader) {
                String headerValue = request.getHeader(headerName);
                map.put(headerName, headerValue);
            }
        }
        return map;
    }

    /**
     * <p>
     * Extract cookie name/value pairs from the array of cookies in an HttpServletRequest and return
     * them in a map. Optionally you can limit the values returned if you specify an array of names
     * you are interested in.
     * </p>
     * 
     * @param request is the HttpServletRequest which supplies the cookie array that contains all
     *            name/value pairs.
     * @param cookies is the list you provide which contains all of the cookies. You can pass null
     *            here if you want all cookies to be extracted.
     * @return Map containing all the cookie names/values.
     */
    public static Map extractCookiesValues(final HttpServletRequest request, final List cookies) {
        final Map map = new HashMap();
        final Cookie[] cookiesArray = request.getCookies();

        // If there are no cookies, return.
        if (cookiesArray == null) {
            return map;
        }

        // Extract cookies for each name/value pair found in the array.
        for (final Cookie cookie : cookiesArray) {
            final String cookieName = cookie.getName();
            final boolean isSpecifiedCookie = ((cookies == null) || (cookies.contains(cookieName)));

            if (isSpecifiedCookie) {
                final String cookieValue = cookie.getValue();
                map.put(cookieName, cookieValue);
            }
        }

        return map;
    }

    /**
     * Returns the value for a cookie based on its name.
     * 
     * @param request The servlet request with the cookie.
     * @param cookieName The cookie name.
     * @return The value for the cookie.
     */

    public static String findCookieValue(final HttpServletRequest request, final String cookieName) {
        String cookieValue = null;
        final Cookie[] cookies = request.getCookies();

        // If there are no cookies, return.
        if (cookies == null) {
            return cookieValue;
        }

        // Search for the cookie name.
        for (final Cookie cookie : cookies) {

            if (StringUtil.notNull(cookie.getName()).equals(cookieName)) {
                cookieValue = cookie.getValue();
                break;
            }
        }

        return cookieValue;
    }

    /**
     *
     * Protected logger accessible for junit.
     */
    protected static final Category logger = Category.getInstance(ServletHelper.class.getName());

}
