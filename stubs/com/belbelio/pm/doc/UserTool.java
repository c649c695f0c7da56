// Stand-in for the portal framework's UserTool: a plain stand-in, no template here reads it.
package com.belbelio.pm.doc;

import com.belbelio.pm.user.AuthorizationManager;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class UserTool {
    public UserTool(HttpServletRequest request, Map<String, String> userInfo,
            AuthorizationManager authorizationManager) {
    }
}
