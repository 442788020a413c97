package com.zerog.ia.api.priv;

import com.zerog.ia.api.pub.InstallerProxy;

/**
 * Stand-in for the installer host's API: the proxy of the console action being created. The host
 * sets it before it creates the action, whose fields read it.
 */
public class InstallConsole {
    public static InstallerProxy cccp;
}
