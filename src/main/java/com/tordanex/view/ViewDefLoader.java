package com.tordanex.view;

import com.tordanex.config.ClassCreator;
import com.tordanex.config.ClassCreatorParameters;
import com.tordanex.config.ContextCacheable;
import com.tordanex.config.ContextImpl;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.Utility;
import com.tordanex.utility.XmlImpl;

import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

/**
 * ViewDef Loader class.
 */
public class ViewDefLoader extends ClassCreator {
    
    private static final String[] xmlStrings =
            {"".intern(), "".intern(), "".intern()};
    
    /** {@inheritDoc} */
    @Override
    public void load(final ContextImpl contextBase, final ClassCreatorParameters parametersBase)
            throws ExceptionBase {
        final ViewDefImpl viewDefShared = (ViewDefImpl) contextBase;
        ((ContextCacheable.ThreadSafe) viewDefShared.getContext()).addContextListener(viewDefShared);
        this.load(viewDefShared, parametersBase.getName());
        contextBase.insertTarget(parametersBase);
        this.loadFileCategories(contextBase, contextBase.getFileCategories());
        contextBase.afterLoad();
        log(contextBase);
    }

    /**
     * load filename.
     * 
     * @param viewDefBase View DEf Shared
     * @param declaredFileName resource to load
     * @throws ExceptionBase ExceptionBase for syntax errors and IO problems
     */
    public void load(final ViewDefImpl viewDefBase, final String declaredFileName)
            throws ExceptionBase {
        Utility.loadXML(true, viewDefBase.findRootContext(), viewDefBase, declaredFileName,
                xmlStrings[2]);
        this.addCurrentFileDirectories(viewDefBase, declaredFileName);
        this.loadReferredViews(viewDefBase);
        viewDefBase.setUnsavedChanges(false);
        viewDefBase.setNewView(false);
    }

    /**
     * Load referred views and inherit them into the referring elements.
     * 
     * @param viewDefBase virtual view
     * @throws ExceptionBase ExceptionBase for syntax errors and IO problems
     * 
     */
    public void loadReferredViews(final ViewDefImpl viewDefBase)
            throws ExceptionBase {
        final boolean SHOW_PRODUCTION = ViewImpl.showProduction;
        viewDefBase.setRelativeActivityPath(Utility.toRelativeActivityPath(viewDefBase.getName(),
                viewDefBase));
        final List autoCompletes =
                viewDefBase.getDocument().selectNodes(xmlStrings[1]);
        for (Iterator i = autoCompletes.iterator(); i.hasNext();) {
            final Element actionElement = (Element) i.next();
            String autoCompleteViewPath =
                    actionElement.attributeValue(xmlStrings[0]);
            // when the flag is set, only the first element is handled
            if (autoCompleteViewPath != null) {
                if (!autoCompleteViewPath.equals("")) {
                    final XmlImpl inheritedXML = new XmlImpl();
                    final String filename =
                            viewDefBase.getContext().findFile(autoCompleteViewPath);
                    inheritedXML.loadFile(filename, false, "");
                    XmlImpl.inherit(actionElement, inheritedXML.getDocument().getRootElement());

                    this.addCurrentFileDirectories(viewDefBase, filename);
                }
            }
            if (SHOW_PRODUCTION) {
                break;
            }
        }
    }

    /**
     * save activity file.
     * 
     * @param viewDefBase View DEf Shared
     * @param filePath to write
     * @throws ExceptionBase io error
     */
    public void saveAs(final ViewDef.ThreadSafe viewDefBase, final String filePath)
            throws ExceptionBase {
        viewDefBase.saveAs(filePath);
        viewDefBase.setUnsavedChanges(false);
        viewDefBase.setNewView(false);
        viewDefBase.setFilePath(filePath);
    }
    
    /**
     * save activity file.
     * 
     * @param viewDefBase View DEf Shared
     * @throws ExceptionBase io error
     */
    public void save(final ViewDef.ThreadSafe viewDefBase) throws ExceptionBase {
        viewDefBase.save();
        viewDefBase.setUnsavedChanges(false);
        viewDefBase.setNewView(false);
    }
}
