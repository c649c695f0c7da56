// Stand-in for the portal framework's Email: one text mail over SMTP.
package com.belbelio.pm.util;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class Email {
    private final InternetAddress _sender;

    private final InternetAddress[] _receivers;

    private final String _subject;

    private VelocityContext _context;

    private Template _textTemplate;

    public Email(InternetAddress sender, InternetAddress[] receivers, String subject) {
        _sender = sender;
        _receivers = receivers;
        _subject = subject;
    }

    public static InternetAddress createAddress(String name, String address)
            throws AddressException {
        InternetAddress result = new InternetAddress(address, true);
        try {
            result.setPersonal(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AddressException(e.toString());
        }
        return result;
    }

    public void setVelocityContext(VelocityContext context) {
        _context = context;
    }

    public void setTextTemplate(Template textTemplate) {
        _textTemplate = textTemplate;
    }

    /** Sends through the SMTP server of mail.smtp.host / mail.smtp.port (localhost:25). */
    public void send() throws MessagingException {
        StringWriter text = new StringWriter();
        _textTemplate.merge(_context, text);
        MimeMessage message = new MimeMessage(Session.getInstance(System.getProperties()));
        message.setFrom(_sender);
        message.setRecipients(Message.RecipientType.TO, _receivers);
        message.setSubject(_subject, "UTF-8");
        message.setText(text.toString(), "UTF-8");
        Transport.send(message);
    }
}
