package com.tordanex.servletx;

import com.tordanex.config.ConfigManager;
import com.tordanex.context.Context;
import com.tordanex.context.utility.Callback;
import com.tordanex.context.utility.ContextTemplate;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Runs each page request in a context, as the ContextInterceptor does for the service calls: the config
 * manager, the web application path and the Spring context of the web application, with the request and
 * the response that the view tags read from the context.
 */
public class ContextFilter implements Filter {

    /** Spring context of the web application. */
    private ApplicationContext applicationContext;

    /**
     * {@inheritDoc}
     */
    public void init(final FilterConfig filterConfig) {
        this.applicationContext =
                WebApplicationContextUtils.getRequiredWebApplicationContext(filterConfig.getServletContext());
    }

    /**
     * {@inheritDoc}
     */
    public void doFilter(final ServletRequest request, final ServletResponse response, final FilterChain chain)
            throws IOException, ServletException {
        final ContextTemplate template = new ContextTemplate();
        final Context context = template.getContext();
        if (!template.isContextInherited()) {
            final ConfigManager.Immutable configManager =
                    (ConfigManager.Immutable) this.applicationContext.getBean("configManager");
            context.setConfigManager(configManager);
            context.setWebAppPath(configManager.getWebAppPath());
            context.setApplicationContext(this.applicationContext);
        }
        context.setRequest((HttpServletRequest) request);
        context.setResponse((HttpServletResponse) response);
        try {
            template.doWithContext(new Callback() {
                public Object doWithContext(final Context contextArg) throws Throwable {
                    chain.doFilter(request, response);
                    return null;
                }
            });
        } catch (final IOException | ServletException | RuntimeException e) {
            throw e;
        } catch (final Throwable t) {
            throw new ServletException(t);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void destroy() {
        this.applicationContext = null;
    }
}
