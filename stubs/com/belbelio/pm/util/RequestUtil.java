// Stand-in for the portal framework's RequestUtil.
package com.belbelio.pm.util;

import java.util.Map;

import javax.portlet.PortletRequest;

public final class RequestUtil {
    @SuppressWarnings("unchecked")
    public static Map<String, String> getUserInfo(PortletRequest request) {
        return (Map<String, String>) request.getAttribute(PortletRequest.USER_INFO);
    }
}
