// Stand-in for the portal framework's Dialog.
package com.belbelio.pm.dialog;

import java.io.IOException;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletException;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

public interface Dialog {
    void render(RenderRequest request, RenderResponse response)
            throws PortletException, IOException;

    void processAction(ActionRequest request, ActionResponse response)
            throws PortletException, IOException;
}
