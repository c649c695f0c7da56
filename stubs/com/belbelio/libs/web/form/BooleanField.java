// Stand-in for the portal framework's BooleanField.
package com.belbelio.libs.web.form;

public class BooleanField implements FormComponent {
    private final boolean _selected;

    public BooleanField(boolean selected) {
        _selected = selected;
    }

    public boolean isSelected() {
        return _selected;
    }
}
