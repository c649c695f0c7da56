/*
 * Creates a portal user from a flow's form, grants permissions, then mails a registration message,
 * deleting the new user again if saving or mailing fails. execute reads login, password, email and
 * real name from text fields of the flow's first form, and the premium choice from its "groups"
 * boolean field. It builds an attribute map, asks the MutableUserManager bean to create the user,
 * sets permissions and saves. The mail is rendered from a Velocity template that sees the user
 * through UserTool. Each failure becomes an ActionFailedException carrying a message key.
 */
package com.belbelio.playland;

import com.belbelio.libs.web.form.BooleanField;
import com.belbelio.libs.web.form.FormComponent;
import com.belbelio.libs.web.form.TextField;
import com.belbelio.pm.Factory;
import com.belbelio.pm.PortalException;
import com.belbelio.pm.portlet.PmPortletContext;
import com.belbelio.pm.user.MutableUser;
import com.belbelio.pm.user.MutableUserManager;
import com.belbelio.pm.user.User;
import com.belbelio.pm.util.Email;
import com.belbelio.portlet.flow.AbstractAction;
import com.belbelio.portlet.flow.ActionFailedException;
import com.belbelio.portlet.flow.Flow;
import com.belbelio.portlet.flow.FlowException;
import com.belbelio.portlet.flow.Result;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.portlet.ActionRequest;
import javax.portlet.PortletContext;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.exception.VelocityException;

public class CreateUserAction extends AbstractAction {
    public CreateUserAction(Map<String, String> parameters) {
        super(parameters);
    }

    @Override
    public Result execute(Flow flow, ActionRequest request)
            throws ActionFailedException, FlowException {
        PortletContext context = request.getPortletSession().getPortletContext();
        // The manager bean is looked up from the portlet context on every call rather than held in
        // a field.
        MutableUserManager mum = getMutableUserManager(context);
        // Declared outside the try so the catch blocks can roll back; it stays null when
        // createUser itself throws, and deleteUser then does nothing.
        MutableUser user = null;
        try {
            Map<String, Object> attributes = new HashMap<String, Object>();
            attributes.put("realName", getRealName(flow));
            attributes.put("email", getEmail(flow));
            attributes.put("password", getPassword(flow));
            // The login goes in as a separate argument, not as an entry of the attribute map.
            user = mum.createUser(getLogin(flow), attributes);
            // Permissions are applied to the created object and only reach storage through
            // updateUser; the mail is sent after that save, so a mail failure deletes a user that
            // was already stored.
            user.setPermissions(getPermissions(flow));
            mum.updateUser(user);
            sendPasswordEmail(context, user);
            return new Result("messageDone");
        } catch (IllegalArgumentException e) {
            throw new ActionFailedException("errorDuplicateLogin");
        } catch (PortalException e) {
            deleteUser(mum, user);
            throw new ActionFailedException("errorCannotSave");
        } catch (MessagingException e) {
            deleteUser(mum, user);
            throw new ActionFailedException("errorCannotSend");
        } catch (VelocityException e) {
            deleteUser(mum, user);
            throw new ActionFailedException("errorCannotSend");
        }
    }

    /**
     * The null check covers failures before createUser returned, when there is nothing to remove.
     */
    private void deleteUser(MutableUserManager mum, MutableUser user) {
        if (user != null) {
            try {
                mum.deleteUser(user);
            } catch (PortalException e) {
                // best-effort cleanup; the original failure is reported instead
            }
        }
    }

    private void sendPasswordEmail(PortletContext context, User user)
            throws MessagingException, VelocityException {
        VelocityContext data = new VelocityContext();
        // The template reaches the user as "user" and can call getLogin or get(attributeName).
        data.put("user", new UserTool(user));
        Email email = new Email(getEmailSender(context),
                new InternetAddress[] { getEmailReceiver(user) },
                "Registrierung für Mein playland");
        email.setVelocityContext(data);
        // The template path is the internal resource directory plus flow/register/email.vm; the
        // cast requires the context to be a PmPortletContext and throws ClassCastException
        // otherwise.
        email.setTextTemplate(Factory.getTemplateEngine(context)
                .getTemplate(((PmPortletContext) context).getInternalResourceDir()
                        + "flow/register/email.vm"));
        email.send();
    }

    private InternetAddress getEmailSender(PortletContext context) throws AddressException {
        // Sender name and address come from this action's configuration parameters emailSenderName
        // and emailSenderAddress.
        return Email.createAddress(getParameter("emailSenderName"),
                getParameter("emailSenderAddress"));
    }

    private InternetAddress getEmailReceiver(User user) throws AddressException {
        // The recipient is built from the realName and email attributes that execute stored when
        // creating the user.
        return Email.createAddress((String) user.getAttribute("realName"),
                (String) user.getAttribute("email"));
    }

    private String getLogin(Flow flow) {
        return getTextField(flow, "login").getValue();
    }

    private String getPassword(Flow flow) {
        return getTextField(flow, "password").getValue();
    }

    private String getEmail(Flow flow) {
        return getTextField(flow, "email").getValue();
    }

    private String getRealName(Flow flow) {
        return getTextField(flow, "realName").getValue();
    }

    private TextField getTextField(Flow flow, String key) {
        // A key missing from the form yields null here, and the calling getValue then throws
        // NullPointerException.
        return (TextField) getFields(flow).get(key);
    }

    /**
     * Every new user gets live_standard; a selected "groups" field adds live_premium, so a premium
     * registration yields {live_standard, live_premium}.
     */
    private Set<String> getPermissions(Flow flow) {
        Set<String> result = new HashSet<String>();
        result.add("live_standard");
        if (isPremiumUser(flow)) {
            result.add("live_premium");
        }
        return result;
    }

    private boolean isPremiumUser(Flow flow) {
        return getBooleanField(flow, "groups").isSelected();
    }

    private BooleanField getBooleanField(Flow flow, String key) {
        return (BooleanField) getFields(flow).get(key);
    }

    private Map<String, FormComponent> getFields(Flow flow) {
        // Always reads the flow's first form (index 0), so all fields must live on that form.
        return flow.getForm(0).getFieldMap();
    }

    private MutableUserManager getMutableUserManager(PortletContext context) {
        return Factory.getBean(context, MutableUserManager.class);
    }

    /**
     * Null-tolerant wrapper for templates: with a null user both getters return null instead of
     * throwing. PasswordDialog reuses it for its mail.
     */
    public static class UserTool {
        private final User _user;

        public UserTool(User user) {
            _user = user;
        }

        public String getLogin() {
            return _user == null ? null : _user.getLogin();
        }

        public Object get(String name) {
            return _user == null ? null : _user.getAttribute(name);
        }
    }
}
