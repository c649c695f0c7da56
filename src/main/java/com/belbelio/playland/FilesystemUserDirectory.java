/*
 * Keeps users in a java.util.prefs tree. A root node named by the name property holds one child
 * per login, each with an "attributes" child mapping attribute names to string values and a
 * "groups" child whose keys are the group names. Spring sets name, attributeNames, groups and
 * optionally passwordAttributeName; afterPropertiesSet then checks them and opens the root node,
 * which every other method needs. Public operations are synchronized on the instance and wrap
 * BackingStoreException in PortalException. Writes flush the root so changes reach the backing
 * store at once.
 */
package com.belbelio.playland;

import com.belbelio.libs.util.Util;
import com.belbelio.pm.PortalException;
import com.belbelio.pm.user.AuthenticationException;
import com.belbelio.pm.user.MutableUserDirectory;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;

public class FilesystemUserDirectory implements MutableUserDirectory, InitializingBean {
    private static Log _log = LogFactory.getLog(FilesystemUserDirectory.class);

    private static final String ATTRIBUTES_NODE = "attributes";

    private static final String GROUPS_NODE = "groups";

    /**
     * Name of the child node under this package's user-preferences node; instances with different
     * names keep separate user sets.
     */
    private String _name;

    /**
     * Allowed group names; updateGroups rejects any group outside this set.
     */
    private Set<String> _groups;

    /**
     * Attribute names that fetchAttributes returns and updateAttributes accepts.
     */
    private Set<String> _attributeNames;

    /**
     * When null, authenticate only checks that the login exists and ignores the password.
     */
    private String _passwordAttributeName;

    /**
     * Root node holding one child per login; null until initialize has run.
     */
    private Preferences _preferences;

    public void setName(String name) {
        _name = name;
    }

    public final void setAttributeNames(Set<String> attributeNames) {
        // An unmodifiable view: callers of getAttributeNames cannot change it, but later changes
        // to the set passed in still show through.
        _attributeNames = Collections.unmodifiableSet(attributeNames);
    }

    public final void setGroups(Set<String> groups) {
        _groups = Collections.unmodifiableSet(groups);
    }

    public final void setPasswordAttributeName(String passwordAttributeName) {
        _passwordAttributeName = passwordAttributeName;
    }

    /**
     * The password attribute name is optional, so it is not checked here.
     */
    public void afterPropertiesSet() throws IllegalStateException, BackingStoreException {
        if (_name == null) {
            throw new IllegalStateException("missing property: name");
        }
        if (_attributeNames == null) {
            throw new IllegalStateException("missing property: attributeNames");
        }
        if (_groups == null) {
            throw new IllegalStateException("missing property: groups");
        }
        initialize();
    }

    /**
     * Removes the whole tree with every user; the removed node can no longer be used, so
     * initialize must fetch a freshly created empty root.
     */
    public synchronized void reset() throws BackingStoreException {
        _preferences.removeNode();
        initialize();
    }

    public final Set<String> getAttributeNames() {
        return _attributeNames;
    }

    public synchronized void authenticate(String login, String password)
            throws AuthenticationException, PortalException {
        _log.debug("authenticate: " + login);
        try {
            if (!existsLogin(login)) {
                throw new AuthenticationException("login does not exist: " + login);
            }
            // An unknown login and a wrong password both end in AuthenticationException. The
            // password argument must not be null, since equals is called on it.
            if (_passwordAttributeName != null) {
                // fetchAttributes only reads configured names, so the password attribute must be
                // listed in attributeNames; otherwise realPassword is null and every check fails.
                String realPassword = fetchAttributes(login).get(_passwordAttributeName);
                if (!password.equals(realPassword)) {
                    throw new AuthenticationException("invalid password for login: " + login);
                }
            }
        } catch (BackingStoreException e) {
            throw new PortalException(e);
        }
    }

    /**
     * Returns null for an unknown login, distinct from an empty set for a user without groups.
     */
    public synchronized Set<String> fetchGroups(String login) throws PortalException {
        try {
            if (!existsLogin(login)) {
                return null;
            }
            return Util.asSet(_preferences.node(login).node(GROUPS_NODE).keys());
        } catch (BackingStoreException e) {
            throw new PortalException(e);
        }
    }

    /**
     * Scans every login's groups node, so the cost grows with the number of users; returns an
     * empty set when nobody is in the group.
     */
    public synchronized Set<String> fetchMembers(String group) throws PortalException {
        try {
            Set<String> members = new HashSet<String>();
            String[] logins = _preferences.childrenNames();
            for (int i = 0; i < logins.length; i++) {
                if (Util.asSet(_preferences.node(logins[i]).node(GROUPS_NODE).keys())
                        .contains(group)) {
                    members.add(logins[i]);
                }
            }
            return members;
        } catch (BackingStoreException e) {
            throw new PortalException(e);
        }
    }

    /**
     * The result holds every configured name as a key, with null where nothing is stored; stored
     * keys outside attributeNames are left out.
     */
    public synchronized Map<String, String> fetchAttributes(String login) throws PortalException {
        try {
            if (!existsLogin(login)) {
                return null;
            }
            Map<String, String> result = new HashMap<String, String>();
            Preferences attributesNode = _preferences.node(login).node(ATTRIBUTES_NODE);
            for (String name : _attributeNames) {
                result.put(name, attributesNode.get(name, null));
            }
            return result;
        } catch (BackingStoreException e) {
            throw new PortalException(e);
        }
    }

    public synchronized Set<String> findLogins(Map<String, ?> wantedAttributes)
            throws PortalException {
        try {
            Set<String> result = new HashSet<String>();
            String[] logins = _preferences.childrenNames();
            for (int i = 0; i < logins.length; i++) {
                // Each wanted name/value pair must appear with an equal value. An empty map
                // matches every login, a wanted null value matches a login lacking that attribute,
                // and a non-String value never matches.
                if (fetchAttributes(logins[i]).entrySet().containsAll(wantedAttributes.entrySet())) {
                    result.add(logins[i]);
                }
            }
            return result;
        } catch (BackingStoreException e) {
            throw new PortalException(e);
        }
    }

    /**
     * Unlike updateAttributes, attribute names are not checked here; storeAttributes creates the
     * login node implicitly through node().
     */
    public synchronized void createUser(String login, Map<String, ?> attributes)
        throws PortalException {
        try {
            if (existsLogin(login)) {
                throw new IllegalArgumentException("login already exists: " + login);
            }
            _log.debug("creating user: " + login);
            storeAttributes(login, attributes);
        } catch (BackingStoreException e) {
            throw new PortalException(e);
        }
    }

    public synchronized void updateAttributes(String login, Map<String, ?> attributes)
            throws PortalException {
        try {
            // Login existence is checked before attribute names, so an unknown login is reported
            // first.
            assertLoginExists(login);
            assertValidAttributeNames(attributes);
            storeAttributes(login, attributes);
        } catch (BackingStoreException e) {
            throw new PortalException(e);
        }
    }

    public synchronized void updateGroups(String login, Set<String> groups) throws PortalException {
        try {
            assertLoginExists(login);
            assertValidGroups(groups);
            storeGroups(login, groups);
        } catch (BackingStoreException e) {
            throw new PortalException(e);
        }
    }

    public synchronized void deleteUser(String login) throws PortalException {
        _log.debug("deleting user: " + login);
        try {
            assertLoginExists(login);
            // Removing the node only marks it removed; flushing the root makes the deletion
            // persistent.
            _preferences.node(login).removeNode();
            _preferences.flush();
        } catch (BackingStoreException e) {
            throw new PortalException(e);
        }
    }

    protected void initialize() throws BackingStoreException {
        // node() creates the named child if it does not exist yet, and the flush makes it
        // persistent.
        _preferences = Preferences.userNodeForPackage(FilesystemUserDirectory.class).node(_name);
        _preferences.flush();
        _log.info("initialized. name: " + _name);
    }

    protected void storeAttributes(String login, Map<String, ?> attributes)
            throws BackingStoreException {
        _log.debug("storing attributes: login=" + login + ", attributes=" + attributes.keySet());
        Preferences attributesNode = _preferences.node(login).node(ATTRIBUTES_NODE);
        // Clearing first makes this a full replacement: attributes missing from the map are
        // dropped, and null values are simply not stored. Non-String values throw
        // ClassCastException.
        attributesNode.clear();
        for (String name : attributes.keySet()) {
            String value = (String) attributes.get(name);
            if (value != null) {
                attributesNode.put(name, value);
            }
        }
        _preferences.flush();
    }

    protected void storeGroups(String login, Set<String> groups) throws BackingStoreException {
        _log.debug("storing groups: login=" + login + ", groups=" + groups);
        Preferences groupsNode = _preferences.node(login).node(GROUPS_NODE);
        groupsNode.clear();
        for (String group : groups) {
            // The group name is stored as both key and value; fetchGroups and fetchMembers read
            // only the keys.
            groupsNode.put(group, group);
        }
        _preferences.flush();
    }

    private void assertValidAttributeNames(Map<String, ?> attributes) {
        // Set difference against the allowed names, e.g. attributeNames {email, password} and keys
        // {email, age} leave {age} and the call fails.
        Set<String> illegalNames = new HashSet<String>(attributes.keySet());
        illegalNames.removeAll(_attributeNames);
        if (!illegalNames.isEmpty()) {
            throw new IllegalArgumentException("illegal attribute names: " + illegalNames);
        }
    }

    private void assertValidGroups(Set<String> groups) {
        Set<String> illegalGroups = new HashSet<String>(groups);
        illegalGroups.removeAll(_groups);
        if (!illegalGroups.isEmpty()) {
            throw new IllegalArgumentException("illegal groups: " + illegalGroups);
        }
    }

    private void assertLoginExists(String login) throws BackingStoreException {
        if (!existsLogin(login)) {
            throw new IllegalArgumentException("unknown login: " + login);
        }
    }

    private boolean existsLogin(String login) throws BackingStoreException {
        // Logins are used directly as relative node names below the root.
        return _preferences.nodeExists(login);
    }
}
