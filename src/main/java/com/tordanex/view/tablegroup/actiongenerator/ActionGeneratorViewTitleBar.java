/*
 * Title-bar action generator that adds nothing to ActionGeneratorBase's inherited behaviour.
 */
package com.tordanex.view.tablegroup.actiongenerator;

public class ActionGeneratorViewTitleBar extends ActionGeneratorBase {

}
