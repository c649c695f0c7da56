/*
 * Mails a user their stored password on request. processAction reads the login parameter and
 * resolves a user by login or, when the input contains '@', by the email attribute named in an
 * init parameter. It then sends a Velocity mail containing the password attribute and records the
 * outcome in _sent and _error. prepareContext exposes the action URL, login, sent flag and any
 * error key to the request.vm template. cleanupContext removes the dialog after a mail has gone
 * out. State lives on the dialog instance between the action and the following render.
 */
package com.belbelio.playland;

import com.belbelio.libs.pm.TextTool;
import com.belbelio.libs.web.form.FormException;
import com.belbelio.pm.Factory;
import com.belbelio.pm.PortalException;
import com.belbelio.pm.TemplateEngine;
import com.belbelio.pm.dialog.InstanceDialog;
import com.belbelio.pm.user.User;
import com.belbelio.pm.user.UserManager;
import com.belbelio.pm.util.Email;

import java.io.IOException;
import java.util.Collections;
import java.util.Set;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletConfig;
import javax.portlet.PortletException;
import javax.portlet.PortletRequest;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.exception.VelocityException;

public class PasswordDialog extends InstanceDialog {
    public static final String INIT_PARAM_EMAIL_ATTRIBUTE = "emailAttribute";

    public static final String INIT_PARAM_PASSWORD_ATTRIBUTE = "passwordAttribute";

    private static final String PARAM_LOGIN = "login";

    private static final String NOT_FOUND = "errorNotFound";

    private static final String CANNOT_SEND = "errorCannotSend";

    /**
     * Set only after a successful send; once true, the next render removes the dialog.
     */
    private boolean _sent = false;

    /**
     * Cleared at the start of every action so an earlier failure is not shown again; only its key
     * reaches the template.
     */
    private FormException _error = null;

    public PasswordDialog(TemplateEngine engine, PortletConfig config) {
        super(engine, config);
    }

    protected void prepareContext(RenderRequest request, RenderResponse response,
            VelocityContext context) throws PortletException, IOException {
        context.put("action", response.createActionURL());
        context.put(PARAM_LOGIN, request.getParameter(PARAM_LOGIN));
        context.put("sent", _sent);
        if (_error != null) {
            context.put("error", _error.getKey());
        }
    }

    protected void cleanupContext(RenderRequest request, RenderResponse response,
            VelocityContext context) {
        // Removal happens after rendering, so the confirmation is shown exactly once.
        if (_sent) {
            _log.debug("finished");
            removeCurrent(request);
        }
    }

    public void processAction(ActionRequest request, ActionResponse response)
            throws PortletException, IOException {
        _error = null;
        String login = request.getParameter(PARAM_LOGIN);
        _log.debug("password requested for: " + login);
        // A null user covers an unknown login, an ambiguous email and a lookup failure alike, and
        // all show errorNotFound.
        User user = determineUser(login);
        if (user != null) {
            try {
                sendEmail(request, user);
                _sent = true;
            } catch (PortletException e) {
                _error = new FormException(CANNOT_SEND);
            } catch (VelocityException e) {
                throw new PortletException(e);
            }
        } else {
            _error = new FormException(NOT_FOUND);
        }
        // The entered login is passed back as a render parameter so prepareContext can refill the
        // form.
        response.setRenderParameter(PARAM_LOGIN, login);
    }

    private void sendEmail(PortletRequest request, User user) throws PortletException, 
            VelocityException, IOException {
        try {
            // The subject and any template text come from the portlet's resource bundle via
            // TextTool, e.g. the emailSubject key.
            TextTool textTool = new TextTool(getResourceBundle(request));
            String address = (String) user.getAttribute(getEmailAttribute());
            Email email = new Email(getEmailSender(request),
                    new InternetAddress[] {Email.createAddress(null, address)},
                    textTool.get("emailSubject"));
            VelocityContext data = new VelocityContext();
            data.put("user", new CreateUserAction.UserTool(user));
            data.put("text", textTool);
            // The template receives the stored value of the configured password attribute as
            // "password".
            data.put("password", user.getAttribute(getPasswordAttribute()));
            email.setVelocityContext(data);
            email.setTextTemplate(getInternalTemplate(request, getEmailTemplateName()));
            email.send();
        } catch (MessagingException e) {
            throw new PortletException("cannot send email", e);
        }
    }

    private InternetAddress getEmailSender(PortletRequest request) throws AddressException {
        // The sender comes from portlet preferences; the name may be null, and the address falls
        // back to a local default when unset.
        String name = request.getPreferences().getValue("emailSenderName", null);
        String address = request.getPreferences()
                .getValue("emailSenderAddress", "postmaster@localhost");
        return Email.createAddress(name, address);
    }

    protected String getTemplateName() {
        return "request.vm";
    }

    private String getEmailTemplateName() {
        return "email.vm";
    }

    /**
     * Returns null when the login is unknown, when an email matches zero or several users, or when
     * the lookup throws PortalException, which is logged. login must not be null.
     */
    private User determineUser(String login) throws PortletException {
        User user = null;
        try {
            UserManager manager = Factory.getBean(getPortletContext(), UserManager.class);
            // input containing '@' is treated as an email address
            if (login.indexOf('@') < 0) {
                _log.debug("login: " + login);
                user = manager.fetchUser(login);
            } else {
                _log.debug("email: " + login);
                Set<? extends User> users = manager.fetchUsers(Collections.singletonMap(
                        getEmailAttribute(), login));
                // For example, two users sharing one email address give no user, so the request is
                // reported as not found.
                if (users != null && users.size() == 1) {
                    user = users.iterator().next();
                }
            }
        } catch (PortalException e) {
            _log.warn("user not found", e);
        }
        return user;
    }

    /**
     * Both attribute names come from init parameters, so the attribute keys are configurable per
     * deployment.
     */
    private String getEmailAttribute() throws PortletException {
        return getInitParameter(INIT_PARAM_EMAIL_ATTRIBUTE);
    }

    private String getPasswordAttribute() throws PortletException {
        return getInitParameter(INIT_PARAM_PASSWORD_ATTRIBUTE);
    }

    protected String getRootDirectory() {
        return "password";
    }
}
