/*
 * Declares session storage keyed by the current HttpServletRequest, so callers never hold a
 * session object themselves. Values must be Serializable, and every access method may throw
 * ExceptionBase, except invalidate, getContextPath and getId, which declare no checked exception.
 */
package com.tordanex.servlet.utility;

import com.tordanex.utility.ExceptionBase;

import java.io.Serializable;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

public interface APIAwareSession
{
    public Serializable getAttribute(HttpServletRequest request, String name)
            throws ExceptionBase;
    
    public Enumeration getAttributeNames(HttpServletRequest request)
            throws ExceptionBase;
    
    public void setAttribute(HttpServletRequest request, String name,
            Serializable value) throws ExceptionBase;
    
    public void removeAttribute(HttpServletRequest request, String name)
            throws ExceptionBase;
    
    public void invalidate(HttpServletRequest request);
    
    public String getContextPath(HttpServletRequest request);
    
    public String getId(HttpServletRequest request);
}
