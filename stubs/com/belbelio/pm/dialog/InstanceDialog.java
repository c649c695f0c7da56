// Stand-in for the portal framework's InstanceDialog.
package com.belbelio.pm.dialog;

import com.belbelio.pm.TemplateEngine;
import com.belbelio.pm.portlet.PmPortletContext;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.portlet.PortletConfig;
import javax.portlet.PortletContext;
import javax.portlet.PortletException;
import javax.portlet.PortletRequest;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public abstract class InstanceDialog implements Dialog {
    protected final Log _log = LogFactory.getLog(getClass());

    private final TemplateEngine _engine;

    private final PortletConfig _config;

    public InstanceDialog(TemplateEngine engine, PortletConfig config) {
        _engine = engine;
        _config = config;
    }

    public void render(RenderRequest request, RenderResponse response)
            throws PortletException, IOException {
        VelocityContext context = new VelocityContext();
        prepareContext(request, response, context);
        getInternalTemplate(request, getTemplateName()).merge(context, response.getWriter());
        cleanupContext(request, response, context);
    }

    protected abstract void prepareContext(RenderRequest request, RenderResponse response,
            VelocityContext context) throws PortletException, IOException;

    protected abstract void cleanupContext(RenderRequest request, RenderResponse response,
            VelocityContext context);

    protected abstract String getTemplateName();

    protected abstract String getRootDirectory();

    protected void removeCurrent(PortletRequest request) {
        request.getPortletSession().removeAttribute(TemplatePortlet.CURRENT_DIALOG);
    }

    protected ResourceBundle getResourceBundle(PortletRequest request) {
        return _config.getResourceBundle(request.getLocale());
    }

    protected PortletContext getPortletContext() {
        return _config.getPortletContext();
    }

    protected String getInitParameter(String name) {
        return _config.getInitParameter(name);
    }

    protected Template getInternalTemplate(PortletRequest request, String name) {
        return _engine.getTemplate(((PmPortletContext) getPortletContext()).getInternalResourceDir()
                + getRootDirectory() + "/" + name);
    }
}
