/*
 * Portlet that creates a fresh PasswordDialog for each dialog request, handing it the template
 * engine and portlet config; the dialog does the lookup, mailing and rendering.
 */
package com.belbelio.playland;

import com.belbelio.pm.dialog.Dialog;
import com.belbelio.pm.dialog.TemplatePortlet;
import com.belbelio.pm.portlet.InstanceSupport;

import javax.portlet.PortletException;
import javax.portlet.RenderRequest;

public class PasswordPortlet extends TemplatePortlet implements InstanceSupport {
    @Override
    protected Dialog newDialog(final RenderRequest request) throws PortletException {
        return new PasswordDialog(getTemplateEngine(), getPortletConfig());
    }
}
