package com.zerog.ia.api.pub;

import java.awt.Frame;

/**
 * Stand-in for the installer host's API: access to the installer's window.
 */
public interface GUIAccess {
    Frame getFrame();
}
