// Stand-in for the portal framework's TemplateEngine: Velocity over the class path.
package com.belbelio.pm;

import org.apache.velocity.Template;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.log.CommonsLogLogChute;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

public class TemplateEngine {
    private final VelocityEngine _engine = new VelocityEngine();

    public TemplateEngine() {
        _engine.setProperty("resource.loader", "class");
        _engine.setProperty("class.resource.loader.class", ClasspathResourceLoader.class.getName());
        _engine.setProperty("runtime.log.logsystem.class", CommonsLogLogChute.class.getName());
        _engine.init();
    }

    public Template getTemplate(String name) {
        return _engine.getTemplate(name, "UTF-8");
    }
}
