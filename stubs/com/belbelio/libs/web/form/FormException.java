// Stand-in for the portal framework's FormException.
package com.belbelio.libs.web.form;

public class FormException extends Exception {
    public FormException(String key) {
        super(key);
    }

    public String getKey() {
        return getMessage();
    }
}
