package com.tordanex;

import junit.framework.TestCase;

import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * The start (job 1): the Spring XML that web.xml hands to ContextLoaderListener creates its beans.
 */
public class WebAppContextTest extends TestCase {

    public void testWebAppContextStarts() {
        final FileSystemXmlApplicationContext context = new FileSystemXmlApplicationContext(
            "file:src/main/webapp/WEB-INF/applicationContext.xml");
        try {
            assertNotNull(context.getBean("loggingInterceptor"));
        } finally {
            context.close();
        }
    }
}
