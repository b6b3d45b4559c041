package com.tordanex.view;

import com.tordanex.utility.XmlImpl;

/**
 * The XML for XSL of a view: the document that a view and its table groups generate for a request
 * and that the XSL of the view transforms into the response.
 */
public class XmlForXsl extends XmlImpl {
}
