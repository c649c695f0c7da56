// Stand-in for the portal framework's MutableUser.
package com.belbelio.pm.user;

import java.util.Set;

public interface MutableUser extends User {
    void setPermissions(Set<String> permissions);
}
