package com.zerog.ia.api.pub;

/**
 * Stand-in for the installer host's API: an install action, run by the host with install().
 */
public abstract class CustomCodeAction {
    public abstract void install(InstallerProxy ip) throws InstallException;

    public abstract void uninstall(UninstallerProxy up) throws InstallException;

    public abstract String getInstallStatusMessage();

    public abstract String getUninstallStatusMessage();
}
