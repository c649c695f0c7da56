// Stand-in for the portal framework's PmPortletRequest.
package com.belbelio.pm.portlet;

import javax.portlet.PortletContext;

import org.springframework.mock.web.portlet.MockActionRequest;

public class PmPortletRequest extends MockActionRequest {
    public PmPortletRequest(PortletContext context) {
        super(context);
    }
}
