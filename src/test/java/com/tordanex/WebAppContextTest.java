package com.tordanex;

import com.tordanex.context.ContextStore;
import com.tordanex.service.remoting.SecurityService;
import com.tordanex.utility.ExceptionBase;

import junit.framework.TestCase;

import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * The start (job 1): the web app's Spring XML creates its beans; the first service call runs the interceptor chain
 * into ConfigManagerLoader, which stops where FileUtil looks for the configuration folder.
 */
public class WebAppContextTest extends TestCase {

    public void testStartRunsServiceChainIntoConfigManagerLoader() throws Exception {
        final FileSystemXmlApplicationContext context =
                new FileSystemXmlApplicationContext("file:src/main/webapp/WEB-INF/applicationContext.xml");
        try {
            assertNotNull(context.getBean("loggingInterceptor"));
            ((SecurityService) context.getBean("securityService")).logout();
            fail("the configuration folder cannot be found");
        } catch (final RuntimeException e) {
            Throwable root = e;
            while (root.getCause() != null) {
                root = root.getCause();
            }
            // the class file suffix is blank (FileUtil:202, stringTable[8]): no resource of that name, FileUtil:239
            assertTrue(root instanceof ExceptionBase);
            assertEquals("determineResourceUrl", root.getStackTrace()[0].getMethodName());
            assertTrue(inTrace(root, "com.tordanex.utility.FileUtil.determineConfigDir"));
            assertTrue(inTrace(root, "com.tordanex.config.ConfigManagerLoader.createConfigManager"));
            assertTrue(inTrace(e, "com.tordanex.service.interceptor.ContextInterceptor.invoke"));
            assertNull(ContextStore.get());
        } finally {
            context.close();
        }
    }

    private static boolean inTrace(final Throwable throwable, final String method) {
        for (final StackTraceElement element : throwable.getStackTrace()) {
            if (method.equals(element.getClassName() + "." + element.getMethodName())) {
                return true;
            }
        }
        return false;
    }
}
