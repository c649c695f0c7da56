// Stand-in for the portal framework's TextTool.
package com.belbelio.libs.pm;

import java.util.ResourceBundle;

public class TextTool {
    private final ResourceBundle _bundle;

    public TextTool(ResourceBundle bundle) {
        _bundle = bundle;
    }

    public String get(String key) {
        return _bundle.getString(key);
    }
}
