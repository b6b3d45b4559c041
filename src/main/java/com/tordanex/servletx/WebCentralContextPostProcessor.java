package com.tordanex.servletx;

import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanDefinitionStoreException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.support.AbstractRefreshableConfigApplicationContext;
import org.springframework.core.OrderComparator;
import org.springframework.core.Ordered;
import org.springframework.core.PriorityOrdered;

/**
 * <p>
 * Extends Spring ApplicationContext by loading additional beans from arbitrary configuration XMLs
 * (defined by 'configurationFiles' bean property). Use this class in Spring configurations to
 * register beans defined in arbitrary files.
 * <p>
 * 
 * <p>
 * Implements {@link org.springframework.beans.factory.config.BeanFactoryPostProcessor} so it can be
 * executed in the ::postProcessBeanFactory method earlier than other configuration XMLs.
 * <p>
 * 
 * <p>
 * Use as follows:
 * 
 * <pre>
 * &lt;bean
 *   class=&quot;com.tordanex.servletx.WebCentralContextPostProcessor&quot;&gt;
 * 	&lt;property name=&quot;configurationFiles&quot;&gt;
 * 		&lt;list value-type=&quot;java.lang.String&quot;&gt;
 * 			&lt;value&gt;context/my_beans.xml&lt;/value&gt;
 * 		&lt;/list&gt;
 * 	&lt;/property&gt;
 * &lt;/bean&gt;
 * </pre>
 * 
 * </p>
 * 
 */
public class WebCentralContextPostProcessor
        implements BeanFactoryPostProcessor, ApplicationContextAware {

    /** Texts kept in encoded form, decoded once when the class is loaded. */
    private static final String[] TEXTS = { decode(""), decode(""), decode("") };

    /** Additional configuration files loaded by this context. */
    private String[] configurationFiles;
    
    private AbstractRefreshableConfigApplicationContext applicationContext;

    /**
     * Reverses the XOR encoding of a stored text.
     * 
     * @param encoded the encoded text
     * @return the decoded, interned text
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ keyAt(i));
        }
        return new String(chars).intern();
    }

    private static int keyAt(final int index) {
        switch (index % 5) {
            case 0:
                return 113;
            case 1:
                return 21;
            case 2:
                return 22;
            case 3:
                return 87;
            default:
                return 107;
        }
    }

    /**
     * @param configurationFiles the configurationFiles to set
     */
    public void setConfigurationFiles(final String[] configurationFiles) {
        this.configurationFiles = configurationFiles;
    }

    /**
     * {@inheritDoc}
     * 
     * Must be set so we can discover and add other related BeanPostProcessors.
     */
    public void setApplicationContext(final ApplicationContext context) throws BeansException {
        this.applicationContext = (AbstractRefreshableConfigApplicationContext) context;
    }

    /**
     * 
     * {@inheritDoc}
     * 
     * Registers new bean definitions for BeanFactoryPostProcessors, PriorityOrdered &
     * Ordered BeanPostProcessors. finds PriorityOrdered, OrderedBeanFactoryPostProcessors and add
     * them to the current ApplicationContext.
     */
    @Override
    public void postProcessBeanFactory(final ConfigurableListableBeanFactory beanFactory)
            throws BeansException {

        final BeanDefinitionRegistry registry = (BeanDefinitionRegistry) beanFactory;
        final XmlBeanDefinitionReader reader = new XmlBeanDefinitionReader(registry);

        for (final String configurationFile : this.configurationFiles) {
            // skip null or empty file names
        	if (StringUtil.notNullOrEmpty(configurationFile)) {
        		 try {
                    // prefix the file name unless it already starts with the expected prefix
        			String uriAddress = configurationFile;
                    if (!configurationFile.startsWith(TEXTS[2])) {
                        uriAddress = TEXTS[0] + configurationFile;
                    }

                    reader.loadBeanDefinitions(this.applicationContext.getResource(uriAddress));
                } catch (final BeanDefinitionStoreException e) {
                    // this is a configuration error, bubble up an exception
                    throw new ExceptionBase(TEXTS[1] + configurationFile, e);
                }      		
        	}
        }
       
        // force finding and running any BeanPostProcessors which might appear in
        // newly loaded other configuration files
        afterLoad(beanFactory);
    }

    /**
     * Runs the context's BeanFactoryPostProcessors, then the PriorityOrdered and the Ordered
     * BeanFactoryPostProcessors found in the bean factory, each group sorted by order.
     * 
     * @param beanFactory ConfigurableListableBeanFactory
     * @throws BeansException
     *             if any post-processors throw an exception
     * @throws IllegalStateException
     */
    void afterLoad(final ConfigurableListableBeanFactory beanFactory) throws BeansException,
            IllegalStateException {

        for (final Object postProcessor : this.applicationContext
            .getBeanFactoryPostProcessors()) {
            ((BeanFactoryPostProcessor) postProcessor).postProcessBeanFactory(beanFactory);
        }

        final String[] postProcessorNames =
                beanFactory.getBeanNamesForType(BeanFactoryPostProcessor.class, true, false);

        final List<BeanFactoryPostProcessor> priorityOrderedPostProcessors =
                new ArrayList<BeanFactoryPostProcessor>();
        final List<String> orderedPostProcessorNames = new ArrayList<String>();

        for (final String ppName : postProcessorNames) {
            if (this.applicationContext.isTypeMatch(ppName, PriorityOrdered.class)) {
                priorityOrderedPostProcessors
                    .add((BeanFactoryPostProcessor) beanFactory.getBean(ppName));
            } else if (this.applicationContext.isTypeMatch(ppName, Ordered.class)) {
                orderedPostProcessorNames.add(ppName);
            }
        }

        Collections.sort(priorityOrderedPostProcessors, new OrderComparator());
        for (final BeanFactoryPostProcessor postProcessor : priorityOrderedPostProcessors) {
            postProcessor.postProcessBeanFactory(beanFactory);
        }

        final List<BeanFactoryPostProcessor> orderedPostProcessors =
                new ArrayList<BeanFactoryPostProcessor>();
        for (final String postProcessorName : orderedPostProcessorNames) {
            orderedPostProcessors.add((BeanFactoryPostProcessor) this.applicationContext
                .getBean(postProcessorName));
        }
        Collections.sort(orderedPostProcessors, new OrderComparator());
        for (final BeanFactoryPostProcessor postProcessor : orderedPostProcessors) {
            postProcessor.postProcessBeanFactory(beanFactory);
        }

    }

    
}
