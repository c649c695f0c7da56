// Stand-in for the portal framework's PmPortletContext.
package com.belbelio.pm.portlet;

import org.springframework.mock.web.portlet.MockPortletContext;

public class PmPortletContext extends MockPortletContext {
    /** The internal resources (templates) lie at the class path root. */
    public String getInternalResourceDir() {
        return "/";
    }
}
