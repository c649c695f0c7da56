// Stand-in for the portal framework's AuthenticationException.
package com.belbelio.pm.user;

import com.belbelio.pm.PortalException;

public class AuthenticationException extends PortalException {
    public AuthenticationException(String message) {
        super(message);
    }
}
