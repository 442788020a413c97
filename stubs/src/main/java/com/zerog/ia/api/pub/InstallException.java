package com.zerog.ia.api.pub;

/**
 * Stand-in for the installer host's API: an error that aborts the installation.
 */
public class InstallException extends Exception {
    public InstallException(String message) {
        super(message);
    }
}
