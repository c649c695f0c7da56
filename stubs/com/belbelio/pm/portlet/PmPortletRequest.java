// Stand-in for the portal framework's PmPortletRequest.
package com.belbelio.pm.portlet;

import javax.portlet.PortletContext;
import javax.servlet.http.HttpServletRequest;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.portlet.MockActionRequest;

public class PmPortletRequest extends MockActionRequest {
    private final HttpServletRequest _servletRequest = new MockHttpServletRequest();

    public PmPortletRequest(PortletContext context) {
        super(context);
    }

    public HttpServletRequest getServletRequest() {
        return _servletRequest;
    }
}
