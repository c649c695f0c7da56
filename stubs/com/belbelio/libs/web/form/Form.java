// Stand-in for the portal framework's Form.
package com.belbelio.libs.web.form;

import java.util.Map;

public class Form {
    private final Map<String, FormComponent> _fieldMap;

    public Form(Map<String, FormComponent> fieldMap) {
        _fieldMap = fieldMap;
    }

    public Map<String, FormComponent> getFieldMap() {
        return _fieldMap;
    }
}
