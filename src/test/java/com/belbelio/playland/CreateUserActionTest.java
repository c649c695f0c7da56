/*
 * Drives the registration action through Portal.register and checks the result key, the attributes
 * and groups it writes to the directory, and the mail that GreenMail receives. Each test starts
 * from PortalTest's fixture with alice as the only user, and the duplicate-login case depends on
 * that.
 */
package com.belbelio.playland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMailUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

public class CreateUserActionTest extends PortalTest {
    @Test
    public void registersPremiumUserAndMailsHisCredentials() throws Exception {
        // "messageDone" is the success key; Portal.register passes the premium flag as the
        // BooleanField under "groups".
        assertEquals("messageDone",
                _portal.register("bob", "geheim", "bob@example.org", "Bob", true));
        assertEquals(attributes("Bob", "bob@example.org", "geheim"),
                _directory.fetchAttributes("bob"));
        // A premium user ends up in both groups, while a standard user gets live_standard alone
        // (see the next test).
        assertEquals(new HashSet<String>(Arrays.asList("live_standard", "live_premium")),
                _directory.fetchGroups("bob"));
        MimeMessage[] mails = _mail.getReceivedMessages();
        assertEquals(1, mails.length);
        assertEquals("Bob <bob@example.org>", mails[0].getAllRecipients()[0].toString());
        String body = GreenMailUtil.getBody(mails[0]);
        // The mail body holds the login and the password as plain text.
        assertTrue(body.contains("Login: bob") && body.contains("Passwort: geheim"));
    }

    @Test
    public void registersStandardUserWithoutPremium() throws Exception {
        assertEquals("messageDone",
                _portal.register("carol", "pw", "carol@example.org", "Carol", false));
        assertEquals(Collections.singleton("live_standard"), _directory.fetchGroups("carol"));
    }

    @Test
    public void refusesDuplicateLogin() throws Exception {
        // alice already exists from startPortal, so the action fails and Portal.register returns
        // the ActionFailedException key.
        assertEquals("errorDuplicateLogin",
                _portal.register("alice", "pw", "alice@example.org", "Alice", false));
    }

    @Test
    public void deletesUserWhenAddressIsMalformed() throws Exception {
        // "dave" is not a valid address, so sending fails; the next line checks that the user
        // created before the send is gone again.
        assertEquals("errorCannotSend", _portal.register("dave", "pw", "dave", "Dave", false));
        assertNull(_directory.fetchAttributes("dave"));
    }
}
