// Stand-in for the portal framework's UserManager.
package com.belbelio.pm.user;

import com.belbelio.pm.PortalException;

import java.util.Map;
import java.util.Set;

public interface UserManager {
    User fetchUser(String login) throws PortalException;

    Set<? extends User> fetchUsers(Map<String, ?> attributes) throws PortalException;
}
