// Stand-in for the portal framework's Factory: beans of the portal's Spring context.
package com.belbelio.pm;

import javax.portlet.PortletContext;

import org.springframework.context.ApplicationContext;

public final class Factory {
    public static <T> T getBean(PortletContext context, Class<T> type) {
        return ((ApplicationContext) context.getAttribute(ApplicationContext.class.getName()))
                .getBean(type);
    }

    public static TemplateEngine getTemplateEngine(PortletContext context) {
        return getBean(context, TemplateEngine.class);
    }
}
