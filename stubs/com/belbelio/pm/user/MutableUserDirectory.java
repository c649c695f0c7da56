// Stand-in for the portal framework's MutableUserDirectory.
package com.belbelio.pm.user;

import com.belbelio.pm.PortalException;

import java.util.Map;
import java.util.Set;

public interface MutableUserDirectory {
    void authenticate(String login, String password)
            throws AuthenticationException, PortalException;

    Set<String> fetchGroups(String login) throws PortalException;

    Map<String, String> fetchAttributes(String login) throws PortalException;

    Set<String> findLogins(Map<String, ?> wantedAttributes) throws PortalException;

    void createUser(String login, Map<String, ?> attributes) throws PortalException;

    void updateAttributes(String login, Map<String, ?> attributes) throws PortalException;

    void updateGroups(String login, Set<String> groups) throws PortalException;

    void deleteUser(String login) throws PortalException;
}
