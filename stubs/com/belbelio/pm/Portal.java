// Stand-in for the portal that hosts playland, run from the command line (README).
package com.belbelio.pm;

import com.belbelio.libs.web.form.BooleanField;
import com.belbelio.libs.web.form.Form;
import com.belbelio.libs.web.form.FormComponent;
import com.belbelio.libs.web.form.TextField;
import com.belbelio.pm.portlet.PmPortletContext;
import com.belbelio.pm.user.AuthenticationException;
import com.belbelio.pm.user.MutableUserDirectory;
import com.belbelio.portlet.flow.AbstractAction;
import com.belbelio.portlet.flow.ActionFailedException;
import com.belbelio.portlet.flow.Flow;
import com.belbelio.portlet.flow.FlowException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.portlet.Portlet;
import javax.portlet.PortletSession;
import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.mock.web.portlet.MockActionRequest;
import org.springframework.mock.web.portlet.MockActionResponse;
import org.springframework.mock.web.portlet.MockPortletConfig;
import org.springframework.mock.web.portlet.MockPortletSession;
import org.springframework.mock.web.portlet.MockRenderRequest;
import org.springframework.mock.web.portlet.MockRenderResponse;
import org.w3c.dom.Document;

public class Portal {
    private final PmPortletContext _context = new PmPortletContext();

    public Portal() {
        _context.setAttribute(ApplicationContext.class.getName(),
                new ClassPathXmlApplicationContext("playland.xml"));
    }

    public PmPortletContext getPortletContext() {
        return _context;
    }

    public String register(String login, String password, String email, String realName,
            boolean premium) throws FlowException {
        Map<String, FormComponent> fields = new HashMap<String, FormComponent>();
        fields.put("login", new TextField(login));
        fields.put("password", new TextField(password));
        fields.put("email", new TextField(email));
        fields.put("realName", new TextField(realName));
        fields.put("groups", new BooleanField(premium));
        try {
            return Factory.getBean(_context, AbstractAction.class)
                    .execute(new Flow(new Form(fields)), new MockActionRequest(_context)).getKey();
        } catch (ActionFailedException e) {
            return e.getKey();
        }
    }

    public String password(String loginOrEmail) throws Exception {
        Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(getClass().getResourceAsStream("/portlet.xml"));
        MockPortletConfig config = new MockPortletConfig(_context, text(xml, "portlet-name", 0));
        for (int i = 0; i < xml.getElementsByTagName("init-param").getLength(); i++) {
            config.addInitParameter(text(xml, "name", i), text(xml, "value", i));
        }
        config.setResourceBundle(Locale.ENGLISH,
                ResourceBundle.getBundle(text(xml, "resource-bundle", 0)));
        Portlet portlet = (Portlet) Class.forName(text(xml, "portlet-class", 0)).newInstance();
        portlet.init(config);
        PortletSession session = new MockPortletSession(_context);
        String page = render(portlet, session, Collections.<String, String[]>emptyMap());
        MockActionRequest request = new MockActionRequest(_context);
        request.setSession(session);
        request.setParameter("login", loginOrEmail);
        MockActionResponse response = new MockActionResponse();
        portlet.processAction(request, response);
        return page + render(portlet, session, response.getRenderParameterMap());
    }

    private String render(Portlet portlet, PortletSession session,
            Map<String, String[]> parameters) throws Exception {
        MockRenderRequest request = new MockRenderRequest(_context);
        request.setSession(session);
        request.setParameters(parameters);
        MockRenderResponse response = new MockRenderResponse();
        portlet.render(request, response);
        return response.getContentAsString();
    }

    private static String text(Document xml, String tag, int index) {
        return xml.getElementsByTagName(tag).item(index).getTextContent().trim();
    }

    public String login(String login, String password) throws PortalException {
        try {
            Factory.getBean(_context, MutableUserDirectory.class).authenticate(login, password);
            return "ok";
        } catch (AuthenticationException e) {
            return e.getMessage();
        }
    }

    public static void main(String[] args) throws Exception {
        Portal portal = new Portal();
        if (args.length >= 5 && args[0].equals("register")) {
            System.out.println(portal.register(args[1], args[2], args[3], args[4],
                    args.length == 6 && args[5].equals("premium")));
        } else if (args.length == 2 && args[0].equals("password")) {
            System.out.println(portal.password(args[1]));
        } else if (args.length == 3 && args[0].equals("login")) {
            System.out.println(portal.login(args[1], args[2]));
        } else {
            System.err.println("usage: register LOGIN PASSWORD EMAIL REALNAME [premium]"
                    + " | password LOGIN_OR_EMAIL | login LOGIN PASSWORD");
            System.exit(2);
        }
    }
}
