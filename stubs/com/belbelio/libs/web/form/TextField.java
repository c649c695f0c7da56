// Stand-in for the portal framework's TextField.
package com.belbelio.libs.web.form;

public class TextField implements FormComponent {
    private final String _value;

    public TextField(String value) {
        _value = value;
    }

    public String getValue() {
        return _value;
    }
}
