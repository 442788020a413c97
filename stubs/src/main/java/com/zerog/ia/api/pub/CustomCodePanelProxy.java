package com.zerog.ia.api.pub;

import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the installer host's API: the proxy handed to a panel's setupUI().
 */
public class CustomCodePanelProxy extends InstallerProxy {
    public CustomCodePanelProxy(Map<String, String> variables, Properties strings, Object... services) {
        super(variables, strings, services);
    }
}
