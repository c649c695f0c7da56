// Stand-in for the portal framework's user manager, over a MutableUserDirectory.
package com.belbelio.pm.user;

import com.belbelio.pm.PortalException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DirectoryUserManager implements MutableUserManager {
    private final MutableUserDirectory _directory;

    public DirectoryUserManager(MutableUserDirectory directory) {
        _directory = directory;
    }

    public MutableUser createUser(String login, Map<String, ?> attributes)
            throws PortalException {
        _directory.createUser(login, attributes);
        return new DirectoryUser(login, attributes, new HashSet<String>());
    }

    public void updateUser(MutableUser user) throws PortalException {
        DirectoryUser directoryUser = (DirectoryUser) user;
        _directory.updateAttributes(user.getLogin(), directoryUser._attributes);
        _directory.updateGroups(user.getLogin(), directoryUser._permissions);
    }

    public void deleteUser(MutableUser user) throws PortalException {
        _directory.deleteUser(user.getLogin());
    }

    public User fetchUser(String login) throws PortalException {
        Map<String, String> attributes = _directory.fetchAttributes(login);
        return attributes == null ? null
                : new DirectoryUser(login, attributes, _directory.fetchGroups(login));
    }

    public Set<? extends User> fetchUsers(Map<String, ?> attributes) throws PortalException {
        Set<User> users = new HashSet<User>();
        for (String login : _directory.findLogins(attributes)) {
            users.add(fetchUser(login));
        }
        return users;
    }

    private static class DirectoryUser implements MutableUser {
        private final String _login;

        private final Map<String, Object> _attributes;

        private Set<String> _permissions;

        DirectoryUser(String login, Map<String, ?> attributes, Set<String> permissions) {
            _login = login;
            _attributes = new HashMap<String, Object>(attributes);
            _permissions = permissions;
        }

        public String getLogin() {
            return _login;
        }

        public Object getAttribute(String name) {
            return _attributes.get(name);
        }

        public void setPermissions(Set<String> permissions) {
            _permissions = permissions;
        }
    }
}
