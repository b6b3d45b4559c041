/*
 * Builds a CXF server for each service's implementor class on one shared bus that has the servlet
 * transport registered. It then compares the operation names in the server's service model with
 * the method names of the service interface. The bus is made once before all tests and shut down
 * after them. Each test creates and destroys its own server, so endpoints from one test do not
 * stay on the bus for the next.
 */
package com.tordanex.service.remoting;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.apache.cxf.Bus;
import org.apache.cxf.BusFactory;
import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxws.JaxWsServerFactoryBean;
import org.apache.cxf.service.model.OperationInfo;
import org.apache.cxf.transport.servlet.ServletTransportFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Each SOAP endpoint of WEB-INF/services.xml is built by CXF from its implementor class, as the
 * CXF servlet publishes it: its service model has one operation per method of the service interface.
 */
public class ServicesPublishTest {

    /**
     * Shared by every test; it is null until servletTransport runs, so assertPublished depends on
     * that setup.
     */
    private static Bus bus;

    @BeforeClass
    public static void servletTransport() {
        // the destination factory that cxf-servlet.xml registers for the endpoints' relative addresses
        bus = BusFactory.newInstance().createBus();
        final ServletTransportFactory transport = new ServletTransportFactory(bus);
        // Registered under both the SOAP-over-HTTP and the CXF HTTP transport ids, so an endpoint
        // asking for either one gets this servlet factory.
        transport.setTransportIds(Arrays.asList("http://schemas.xmlsoap.org/soap/http",
            "http://cxf.apache.org/transports/http"));
        transport.register();
    }

    @AfterClass
    public static void shutdown() {
        // true waits for the bus to finish shutting down before the class ends.
        bus.shutdown(true);
    }

    private static void assertPublished(final Class<?> implementorClass, final Class<?> serviceInterface) {
        final JaxWsServerFactoryBean factory = new JaxWsServerFactoryBean();
        factory.setBus(bus);
        factory.setServiceClass(implementorClass);
        // A relative address such as "/AdminService", which the servlet transport serves without a
        // host or port.
        factory.setAddress("/" + serviceInterface.getSimpleName());
        final Server server = factory.create();
        try {
            // Sorted sets drop duplicates, so overloaded interface methods count once, and the
            // order of operations or methods does not matter to the comparison.
            final Set<String> operations = new TreeSet<String>();
            for (final OperationInfo operation : server.getEndpoint().getEndpointInfo()
                .getInterface().getOperations()) {
                operations.add(operation.getName().getLocalPart());
            }
            final Set<String> methods = new TreeSet<String>();
            // getMethods also returns methods that the interface inherits, and each of them must
            // appear as an operation too.
            for (final Method method : serviceInterface.getMethods()) {
                methods.add(method.getName());
            }
            assertEquals(methods, operations);
        } finally {
            // Destroyed in finally, so a failed assertion still removes the endpoint from the
            // shared bus.
            server.destroy();
        }
    }

    @Test
    public void adminService() {
        assertPublished(AdminServiceImpl.class, AdminService.class);
    }

    @Test
    public void drawingManagementService() {
        assertPublished(DrawingManagementServiceImpl.class, DrawingManagementService.class);
    }

    @Test
    public void securityService() {
        assertPublished(SecurityServiceImpl.class, SecurityService.class);
    }

    @Test
    public void smartClientConfigService() {
        assertPublished(SmartClientConfigServiceImpl.class, SmartClientConfigService.class);
    }

    @Test
    public void smartClientSsoConfigService() {
        assertPublished(SmartClientSsoConfigServiceImpl.class, SmartClientSsoConfigService.class);
    }

    @Test
    public void smartClientViewService() {
        assertPublished(SmartClientViewServiceImpl.class, SmartClientViewService.class);
    }

    @Test
    public void testMtomService() {
        assertPublished(TestMtomServiceImpl.class, TestMtomService.class);
    }
}
