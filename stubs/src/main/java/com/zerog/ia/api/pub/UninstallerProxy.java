package com.zerog.ia.api.pub;

/**
 * Stand-in for the installer host's API: the proxy handed to uninstall(). The stand-in host only
 * installs, so nothing calls it.
 */
public class UninstallerProxy {
}
