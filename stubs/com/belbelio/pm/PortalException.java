// Stand-in for the portal framework's PortalException.
package com.belbelio.pm;

public class PortalException extends Exception {
    public PortalException(String message) {
        super(message);
    }

    public PortalException(Throwable cause) {
        super(cause);
    }
}
