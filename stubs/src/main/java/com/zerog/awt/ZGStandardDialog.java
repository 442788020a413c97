package com.zerog.awt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;

/**
 * Stand-in for the installer host's API: a modal message dialog with one button. Pressing it
 * closes the dialog, and getLastButtonPressed() then answers 1.
 */
public class ZGStandardDialog extends Dialog {
    private final Button button = new Button("OK");
    private int lastButtonPressed;

    public ZGStandardDialog(Frame owner, String message, String detail) {
        super(owner, true);
        add(new Label(message), BorderLayout.CENTER);
        if (!detail.isEmpty()) {
            add(new Label(detail), BorderLayout.NORTH);
        }
        Panel buttons = new Panel();
        buttons.add(button);
        add(buttons, BorderLayout.SOUTH);
        button.addActionListener(e -> {
            lastButtonPressed = 1;
            setVisible(false);
        });
        pack();
        setLocationRelativeTo(owner);
    }

    public void setDefaultButtonLabel(String label) {
        button.setLabel(label);
        pack();
    }

    public int getLastButtonPressed() {
        return lastButtonPressed;
    }
}
