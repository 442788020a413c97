package com.zerog.ia.api.pub;

import java.awt.Panel;

/**
 * Stand-in for the installer host's API: a panel the host shows in its window. The host calls
 * setupUI(), then panelIsDisplayed(), and okToContinue() when the user presses Next.
 */
public abstract class CustomCodePanel extends Panel {
    public abstract boolean setupUI(CustomCodePanelProxy ccpp);

    public abstract void panelIsDisplayed();

    public abstract boolean okToContinue();

    public abstract String getTitle();
}
