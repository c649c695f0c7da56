// Stand-in for the portal framework's User.
package com.belbelio.pm.user;

public interface User {
    String getLogin();

    Object getAttribute(String name);
}
