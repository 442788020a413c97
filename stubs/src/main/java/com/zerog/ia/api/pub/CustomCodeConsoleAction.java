package com.zerog.ia.api.pub;

/**
 * Stand-in for the installer host's API: a console step. The host calls setup(), and when it
 * answers true, executeConsoleAction().
 */
public abstract class CustomCodeConsoleAction {
    public abstract boolean setup();

    public abstract void executeConsoleAction() throws PreviousRequestException;

    public abstract String getTitle();
}
