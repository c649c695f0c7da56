// Stand-in for the portal framework's FormComponent.
package com.belbelio.libs.web.form;

public interface FormComponent {
}
