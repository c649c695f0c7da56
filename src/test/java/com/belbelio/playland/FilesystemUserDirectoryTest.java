/*
 * Exercises FilesystemUserDirectory both directly and through Portal.login. It covers password
 * checks, refusal of missing configuration and of unconfigured attributes or groups, two-way group
 * membership, lookup by attribute, deletion and reset. Every test starts from the fixture where
 * alice has password geheim.
 */
package com.belbelio.playland;

import static java.util.Collections.singleton;
import static java.util.Collections.singletonMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FilesystemUserDirectoryTest extends PortalTest {
    @Test
    public void logsInWithTheRightPasswordOnly() throws Exception {
        assertEquals("ok", _portal.login("alice", "geheim"));
        // Portal.login returns the AuthenticationException message, so these strings fix the exact
        // wording for a wrong password and for an unknown login.
        assertEquals("invalid password for login: alice", _portal.login("alice", "falsch"));
        assertEquals("login does not exist: bob", _portal.login("bob", "geheim"));
    }

    @Test(expected = IllegalStateException.class)
    public void refusesMissingConfiguration() throws Exception {
        // A bare instance has had no properties set, so afterPropertiesSet must reject it with
        // IllegalStateException.
        new FilesystemUserDirectory().afterPropertiesSet();
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesUnconfiguredAttribute() throws Exception {
        // Only attributes configured for the directory may be written, and "phone" is not one of
        // them in the test configuration.
        _directory.updateAttributes("alice", singletonMap("phone", "123"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesUnconfiguredGroup() throws Exception {
        // Groups are checked the same way: "admin" is not a configured group, so the update is
        // refused.
        _directory.updateGroups("alice", singleton("admin"));
    }

    @Test
    public void keepsGroupsAndMembers() throws Exception {
        _directory.updateGroups("alice", singleton("live_standard"));
        assertEquals(singleton("live_standard"), _directory.fetchGroups("alice"));
        // Membership can be read from both sides: groups by login, and members by group.
        assertEquals(singleton("alice"), _directory.fetchMembers("live_standard"));
        // A configured group with no members gives an empty set, not null.
        assertTrue(_directory.fetchMembers("live_premium").isEmpty());
    }

    @Test
    public void findsLoginsByAttributeUntilDeleted() throws Exception {
        // findLogins matches on attribute values; the next assertion shows that no match gives an
        // empty set.
        assertEquals(singleton("alice"),
                _directory.findLogins(singletonMap("email", "alice@example.org")));
        assertTrue(_directory.findLogins(singletonMap("email", "bob@example.org"))
                .isEmpty());
        _directory.deleteUser("alice");
        // Once a user is deleted, fetchAttributes returns null, which
        // DirectoryUserManager.fetchUser turns into a null user.
        assertNull(_directory.fetchAttributes("alice"));
    }

    @Test
    public void resetEmptiesTheDirectory() throws Exception {
        // reset drops users and memberships alike; startPortal relies on this before it recreates
        // alice.
        _directory.reset();
        assertNull(_directory.fetchAttributes("alice"));
        assertTrue(_directory.fetchMembers("live_standard").isEmpty());
    }
}
