/*
 * Runs the password portlet through Portal.password, which renders the page, submits a login or an
 * address, and renders again. The tests check the German page text and the mails GreenMail caught.
 */
package com.belbelio.playland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMailUtil;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

public class PasswordPortletTest extends PortalTest {
    @Test
    public void mailsThePasswordForLoginOrEmail() throws Exception {
        assertTrue(_portal.password("alice").contains("Das Passwort wurde"));
        // The same user is found by login and by email, and each request sends one mail, so two
        // mails arrive.
        assertTrue(_portal.password("alice@example.org").contains("Das Passwort wurde"));
        MimeMessage[] mails = _mail.getReceivedMessages();
        assertEquals(2, mails.length);
        for (MimeMessage mail : mails) {
            // Unlike the registration mail, this one goes to the bare address, with no personal
            // name.
            assertEquals("alice@example.org", mail.getAllRecipients()[0].toString());
            String body = GreenMailUtil.getBody(mail);
            assertTrue(body.contains("Login: alice") && body.contains("Passwort: geheim"));
        }
    }

    @Test
    public void showsNotFoundForUnknownLogin() throws Exception {
        assertTrue(_portal.password("nobody").contains("kein Benutzer bekannt"));
        // An unknown login shows the not-found text and sends nothing.
        assertEquals(0, _mail.getReceivedMessages().length);
    }

    @Test
    public void showsCannotSendWithoutMailServer() throws Exception {
        // This points SMTP at port 1 instead of GreenMail's port, so sending fails; startPortal
        // restores the port before the next test.
        System.setProperty("mail.smtp.port", "1");
        assertTrue(_portal.password("alice").contains("nicht gesendet werden"));
    }
}
