/*
 * Declares a subclass that adds nothing to ActionHandlerDrawing.
 */
package com.tordanex.config;

public class Find extends ActionHandlerDrawing {

}
