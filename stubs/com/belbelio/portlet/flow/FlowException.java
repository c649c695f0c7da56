// Stand-in for the portal framework's FlowException.
package com.belbelio.portlet.flow;

public class FlowException extends Exception {
    public FlowException(String message) {
        super(message);
    }
}
