// Stand-in for the portal framework's Flow.
package com.belbelio.portlet.flow;

import com.belbelio.libs.web.form.Form;

public class Flow {
    private final Form[] _forms;

    public Flow(Form... forms) {
        _forms = forms;
    }

    public Form getForm(int index) {
        return _forms[index];
    }
}
