/*
 * Shared fixture for the tests: each test gets a fresh Portal built from the playland.xml Spring
 * context. The portal's FilesystemUserDirectory bean is emptied and seeded with alice, and a
 * GreenMail SMTP server catches the mails the portal sends.
 */
package com.belbelio.playland;

import com.belbelio.pm.Factory;
import com.belbelio.pm.Portal;
import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;

/** Runs the portal on a user directory that holds alice alone, with GreenMail as its SMTP server. */
public abstract class PortalTest {
    /**
     * The rule starts a fresh SMTP server for each test, so getReceivedMessages counts only the
     * current test's mails.
     */
    @Rule
    public final GreenMailRule _mail = new GreenMailRule(ServerSetupTest.SMTP);

    protected Portal _portal;

    protected FilesystemUserDirectory _directory;

    @Before
    public void startPortal() throws Exception {
        // Email.send takes the port from the system properties, so this sends mail to GreenMail
        // and also undoes the port 1 set by showsCannotSendWithoutMailServer.
        System.setProperty("mail.smtp.port", String.valueOf(ServerSetupTest.SMTP.getPort()));
        _portal = new Portal();
        // This is the same bean the portal's actions use, taken from the portal's own context.
        _directory = Factory.getBean(_portal.getPortletContext(), FilesystemUserDirectory.class);
        // Emptying the directory first means each test starts with alice alone, whatever earlier
        // tests stored.
        _directory.reset();
        _directory.createUser("alice", attributes("Alice", "alice@example.org", "geheim"));
    }

    /**
     * Builds the three attributes the directory stores; tests compare fetchAttributes against this
     * map, so key order does not matter.
     */
    protected static Map<String, String> attributes(String realName, String email, String password) {
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("realName", realName);
        attributes.put("email", email);
        attributes.put("password", password);
        return attributes;
    }
}
