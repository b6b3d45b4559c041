package com.tordanex.model.licensing;

import com.tordanex.model.licensing.converter.LicenseValuesConverter;
import com.tordanex.utility.ExceptionBase;

import java.io.IOException;
import java.io.InputStream;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactoryUtils;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.Resource;
import org.springframework.util.FileCopyUtils;

/**
 * Loads the {@link LicenseManager} of a license load.
 * <p>
 * A license load is a Spring bean definition file: one {@link CustomerInfoImpl} bean and the
 * licenses as {@link LicenseDTO} beans, which {@link LicenseValuesConverter} turns into the
 * license values. Without a license load the manager holds no license, which refuses every
 * check-out.
 * </p>
 * 
 */
public class LicenseManagerLoader {

    /**
     * Loads the license manager of a license resource (a Spring resource location: a class path
     * resource, or a <code>file:</code> or other URL).
     * 
     * @param resource location of the license load
     * @return the license manager; without the resource, one that holds no license
     * @throws ExceptionBase if the license load cannot be read or is not valid
     */
    public LicenseManager load(final String resource) throws ExceptionBase {
        final Resource licenseResource = new DefaultResourceLoader().getResource(resource);
        if (!licenseResource.exists()) {
            return new LicenseManagerImpl(new LicenseValuesImpl(new CustomerInfoImpl()), 0);
        }
        final LicenseValuesDTO valuesDto;
        try {
            valuesDto = read(licenseResource.getInputStream());
        } catch (final IOException e) {
            throw new ExceptionBase(null, e);
        }
        return create(valuesDto, valuesDto.getLicenses().size());
    }

    /**
     * Loads the license manager of a license load read from a stream.
     * 
     * @param stream the license load; it is read to its end and closed
     * @param count the number of licenses in the license load
     * @return the license manager
     * @throws ExceptionBase if the license load cannot be read or is not valid
     */
    public LicenseManager load(final InputStream stream, final int count) throws ExceptionBase {
        return create(read(stream), count);
    }

    /**
     * Reads the customer info and the licenses of a license load.
     * 
     * @param stream the license load
     * @return the license values DTO
     * @throws ExceptionBase if the license load cannot be read
     */
    private LicenseValuesDTO read(final InputStream stream) throws ExceptionBase {
        final DefaultListableBeanFactory beanFactory = new DefaultListableBeanFactory();
        try {
            new XmlBeanDefinitionReader(beanFactory).loadBeanDefinitions(new ByteArrayResource(
                FileCopyUtils.copyToByteArray(stream)));
        } catch (final IOException e) {
            throw new ExceptionBase(null, e);
        } catch (final BeansException e) {
            throw new ExceptionBase(null, e);
        }
        final LicenseValuesDTO valuesDto = new LicenseValuesDTO();
        valuesDto.setCustomerInfo((CustomerInfoImpl) BeanFactoryUtils.beanOfType(beanFactory,
            CustomerInfoImpl.class));
        valuesDto.getLicenses().addAll(beanFactory.getBeansOfType(LicenseDTO.class).values());
        return valuesDto;
    }

    /**
     * Creates and validates the license manager of the license values.
     * 
     * @param valuesDto the license values DTO
     * @param count the number of licenses in the license load
     * @return the license manager
     * @throws ExceptionBase if the license values are not valid
     */
    private LicenseManager create(final LicenseValuesDTO valuesDto, final int count)
            throws ExceptionBase {
        final LicenseManagerImpl licenseManager =
                new LicenseManagerImpl(
                    (LicenseValuesImpl) LicenseValuesConverter.fromValuesDTO(valuesDto), count);
        try {
            licenseManager.afterPropertiesSet();
        } catch (final ExceptionBase e) {
            throw e;
        } catch (final Exception e) {
            throw new ExceptionBase(null, e);
        }
        return licenseManager;
    }
}
