// Stand-in for the portal framework's AbstractAction.
package com.belbelio.portlet.flow;

import java.util.Map;

import javax.portlet.ActionRequest;

public abstract class AbstractAction {
    private final Map<String, String> _parameters;

    public AbstractAction(Map<String, String> parameters) {
        _parameters = parameters;
    }

    public String getParameter(String name) {
        return _parameters.get(name);
    }

    public abstract Result execute(Flow flow, ActionRequest request)
            throws ActionFailedException, FlowException;
}
