/*
 * Creates report handlers and panel builders from class names by reflection. Class-loading and
 * construction failures are wrapped in ExceptionBase, with a message formatted from
 * errorMessageFormat and the class name and the original kept as the cause. Both static methods
 * return plain Object, so callers cast to the type they expect. The instance method getXLSBuilder
 * returns null here, and a subclass can override it to supply a builder.
 */
package com.tordanex.ext.report;

import com.tordanex.context.Context;
import com.tordanex.datasource.DataSource;
import com.tordanex.ext.report.xls.BuilderBase;
import com.tordanex.model.controls.DataSetType;
import com.tordanex.model.view.report.ReportPropertiesDef;
import com.tordanex.model.view.report.panel.AbstractReportPanelDef;
import com.tordanex.utility.ExceptionBase;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public abstract class AbstractPanelBuilderFactory {
    
    /**
     * Used with String.format, with className as its single argument, in every error message of
     * both static methods.
     */
    private static final String errorMessageFormat = "".intern();
    
    /**
     * Returns the XLS builder of a report; a factory that builds no XLS reports has none.
     *
     * @param reportProperties the report properties.
     * @param datasetType the data set type of a crosstab report, null for a grid.
     * @return the builder, or null.
     */
    public BuilderBase getXLSBuilder(final PanelReportProperties reportProperties,
            final DataSetType datasetType) {
        return null;
    }

    /**
     * Needs an accessible no-argument constructor. A checked exception thrown by that constructor
     * is not in the catch list and passes through unwrapped. The NullPointerException from a null
     * className also passes through.
     */
    public static Object getCustomHandler(final String className) {
        Object customHandler = null;
        try {
            customHandler = Class.forName(className).newInstance();
        } catch (final NoClassDefFoundError ex) {
            throw new ExceptionBase(String.format(AbstractPanelBuilderFactory.errorMessageFormat, className), ex);
        } catch (final ClassNotFoundException ex) {
            throw new ExceptionBase(String.format(AbstractPanelBuilderFactory.errorMessageFormat, className), ex);
        } catch (final IllegalAccessException ex) {
            throw new ExceptionBase(String.format(AbstractPanelBuilderFactory.errorMessageFormat, className), ex);
        } catch (final InstantiationException ex) {
            throw new ExceptionBase(String.format(AbstractPanelBuilderFactory.errorMessageFormat, className), ex);
        }
        return customHandler;
    }
    
    @SuppressWarnings("unchecked")
    public static Object getCustomPanelBuilder(final String className, final AbstractReportPanelDef panelDef,
            final ReportPropertiesDef reportProperties, final Context context, final DataSource panelDataSource) {
        Object customPanelBuilder = null;
        try {
            final Class clazz = Class.forName(className);
            // getConstructor finds only a public constructor whose parameter types match these
            // four exactly. A custom builder must declare that signature, or NoSuchMethodException
            // follows.
            final Constructor constructor = clazz.getConstructor(AbstractReportPanelDef.class,
                ReportPropertiesDef.class, Context.class, DataSource.class);
            customPanelBuilder = constructor.newInstance(panelDef, reportProperties, context, panelDataSource);
        } catch (final NoClassDefFoundError ex) {
            throw new ExceptionBase(String.format(AbstractPanelBuilderFactory.errorMessageFormat, className), ex);
        } catch (final ClassNotFoundException ex2) {
            throw new ExceptionBase(String.format(AbstractPanelBuilderFactory.errorMessageFormat, className), ex2);
        } catch (final IllegalAccessException ex3) {
            throw new ExceptionBase(String.format(AbstractPanelBuilderFactory.errorMessageFormat, className), ex3);
        } catch (final InstantiationException ex4) {
            throw new ExceptionBase(String.format(AbstractPanelBuilderFactory.errorMessageFormat, className), ex4);
        } catch (final NoSuchMethodException ex5) {
            throw new ExceptionBase(String.format(AbstractPanelBuilderFactory.errorMessageFormat, className), ex5);
        } catch (final IllegalArgumentException ex6) {
            throw new ExceptionBase(String.format(AbstractPanelBuilderFactory.errorMessageFormat, className), ex6);
        } catch (final InvocationTargetException ex7) {
            throw new ExceptionBase(String.format(AbstractPanelBuilderFactory.errorMessageFormat, className), ex7);
        }
        return customPanelBuilder;
    }
}
