package com.tordanex.view.tablegroup.actiongenerator;

/**
 * Generates the actions of navigator table groups.
 */
public class ActionGeneratorNavigator extends ActionGeneratorBase {

}
