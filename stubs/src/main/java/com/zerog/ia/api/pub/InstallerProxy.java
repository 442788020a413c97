package com.zerog.ia.api.pub;

import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the installer host's API: the actions' view of the installer variables, the
 * locale strings and the host's services.
 */
public class InstallerProxy {
    private static final Pattern VARIABLE = Pattern.compile("\\$([A-Za-z0-9_.]+)\\$");

    private final Map<String, String> variables;
    private final Properties strings;
    private final Object[] services;

    public InstallerProxy(Map<String, String> variables, Properties strings, Object... services) {
        this.variables = variables;
        this.strings = strings;
        this.services = services;
    }

    /** Replaces each $NAME$ with that variable's value; an unset one gives "". */
    public String substitute(String text) {
        Matcher m = VARIABLE.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String value = variables.get(m.group(1));
            m.appendReplacement(out, Matcher.quoteReplacement(value == null ? "" : value));
        }
        return m.appendTail(out).toString();
    }

    /** NAME and $NAME$ are the same variable. */
    public void setVariable(String name, String value) {
        variables.put(name.replaceAll("^\\$|\\$$", ""), value);
    }

    /** The locale string for key, or "" where there is none. */
    public String getValue(String key) {
        return strings.getProperty(key, "");
    }

    public Object getService(Class type) {
        for (Object service : services) {
            if (type.isInstance(service)) {
                return service;
            }
        }
        return null;
    }
}
