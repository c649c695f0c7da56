// Stand-in for the portal framework's ActionFailedException.
package com.belbelio.portlet.flow;

public class ActionFailedException extends FlowException {
    public ActionFailedException(String key) {
        super(key);
    }

    public String getKey() {
        return getMessage();
    }
}
