// Stand-in for the portal framework's TemplatePortlet.
package com.belbelio.pm.dialog;

import com.belbelio.pm.Factory;
import com.belbelio.pm.TemplateEngine;

import java.io.IOException;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.GenericPortlet;
import javax.portlet.PortletException;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

public abstract class TemplatePortlet extends GenericPortlet {
    /** The portlet session's attribute that holds the current dialog. */
    static final String CURRENT_DIALOG = Dialog.class.getName();

    protected abstract Dialog newDialog(RenderRequest request) throws PortletException;

    public TemplateEngine getTemplateEngine() {
        return Factory.getTemplateEngine(getPortletContext());
    }

    @Override
    protected void doView(RenderRequest request, RenderResponse response)
            throws PortletException, IOException {
        PortletSession session = request.getPortletSession();
        Dialog dialog = (Dialog) session.getAttribute(CURRENT_DIALOG);
        if (dialog == null) {
            dialog = newDialog(request);
            session.setAttribute(CURRENT_DIALOG, dialog);
        }
        dialog.render(request, response);
    }

    @Override
    public void processAction(ActionRequest request, ActionResponse response)
            throws PortletException, IOException {
        ((Dialog) request.getPortletSession().getAttribute(CURRENT_DIALOG))
                .processAction(request, response);
    }
}
