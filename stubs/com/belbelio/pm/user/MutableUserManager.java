// Stand-in for the portal framework's MutableUserManager.
package com.belbelio.pm.user;

import com.belbelio.pm.PortalException;

import java.util.Map;

public interface MutableUserManager extends UserManager {
    MutableUser createUser(String login, Map<String, ?> attributes) throws PortalException;

    void updateUser(MutableUser user) throws PortalException;

    void deleteUser(MutableUser user) throws PortalException;
}
