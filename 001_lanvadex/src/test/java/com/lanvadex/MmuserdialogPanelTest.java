/*
 * Drives the user-name and password panel in a real window. The host runs on a pool thread through
 * start(), while the test thread finds fields and buttons, types, presses and dismisses error
 * dialogs. Every lookup polls up to 100 times at 100 ms, so a missing component fails after about
 * ten seconds instead of hanging. Texts are set on the event dispatch thread but presses are only
 * queued there, so the test pauses briefly after a dialog closes to let the panel react. The run's
 * future completes only after the panel accepts Next, and its map is then checked for the stored
 * user and password.
 */
package com.lanvadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import installerhost.InstallerHost;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextComponent;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/** Drives the panel in the installer's window as a user would; needs a display (xvfb-run). */
public class MmuserdialogPanelTest {

    /**
     * supplyAsync runs the host on the common pool, leaving the test thread free to drive the
     * window; a checked failure is wrapped, and get() then reports it as an ExecutionException.
     */
    private static CompletableFuture<Map<String, String>> start(String... args) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                return new InstallerHost().run(args);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** The user name, password and confirmation fields of the shown panel, once it is there. */
    private static List<Component> fields() throws Exception {
        // The list is rebuilt on every try and counts only once exactly three text fields show;
        // type() relies on their component order being user name, password, confirmation.
        for (int tries = 0; tries < 100; tries++) {
            List<Component> found = new ArrayList<>();
            for (Frame frame : Frame.getFrames()) {
                if (frame.isShowing()) {
                    collect(frame, found);
                }
            }
            if (found.size() == 3) {
                return found;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the panel's fields did not show");
    }

    private static void collect(Container container, List<Component> found) {
        for (Component c : container.getComponents()) {
            // A text field is taken before the container case, so the search never looks inside
            // one; Swing text components are containers too.
            if (c instanceof TextComponent || c instanceof JTextComponent) {
                found.add(c);
            } else if (c instanceof Container) {
                collect((Container) c, found);
            }
        }
    }

    /** The texts of the Swing labels in the container. */
    private static List<String> labels(Container container) {
        // Only Swing JLabels are gathered, depth first, so AWT Labels do not appear in the list.
        List<String> texts = new ArrayList<>();
        for (Component c : container.getComponents()) {
            if (c instanceof JLabel) {
                texts.add(((JLabel) c).getText());
            } else if (c instanceof Container) {
                texts.addAll(labels((Container) c));
            }
        }
        return texts;
    }

    private static String text(Component field) {
        return field instanceof TextComponent ? ((TextComponent) field).getText() : ((JTextComponent) field).getText();
    }

    private static void type(String user, String password, String confirmation) throws Exception {
        List<Component> fields = fields();
        String[] texts = {user, password, confirmation};
        // invokeAndWait changes the fields on the event dispatch thread and returns only once all
        // three hold their new text.
        EventQueue.invokeAndWait(() -> {
            for (int i = 0; i < 3; i++) {
                if (fields.get(i) instanceof TextComponent) {
                    ((TextComponent) fields.get(i)).setText(texts[i]);
                } else {
                    ((JTextComponent) fields.get(i)).setText(texts[i]);
                }
            }
        });
    }

    /**
     * Waits up to about ten seconds for an AWT Button with exactly this label in a showing window;
     * Swing buttons are not found.
     */
    private static void press(Window window, String label) throws Exception {
        for (int tries = 0; tries < 100; tries++) {
            Button button = find(window, label);
            if (button != null && window.isShowing()) {
                // invokeLater returns at once: Next may open a modal error dialog, and waiting for
                // the dispatch would block until that dialog closed, which only this thread can
                // do. The press is handled after this method returns.
                EventQueue.invokeLater(() -> button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, label)));
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + label + " button");
    }

    private static Button find(Container container, String label) {
        for (Component c : container.getComponents()) {
            if (c instanceof Button && label.equals(((Button) c).getLabel())) {
                return (Button) c;
            }
            // Depth first; the first match wins.
            Button inside = c instanceof Container ? find((Container) c, label) : null;
            if (inside != null) {
                return inside;
            }
        }
        return null;
    }

    private static Frame installerWindow() {
        // The first showing frame is taken as the installer's window.
        for (Frame frame : Frame.getFrames()) {
            if (frame.isShowing()) {
                return frame;
            }
        }
        throw new AssertionError("no installer window");
    }

    /** Presses OK on the error dialog, and answers the message it showed. */
    private static String dismissErrorDialog(String title) throws Exception {
        for (int tries = 0; tries < 100; tries++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof Dialog && window.isShowing() && title.equals(((Dialog) window).getTitle())) {
                    // The dialog's first component is expected to be the Label holding the
                    // message.
                    String message = ((java.awt.Label) ((Dialog) window).getComponent(0)).getText();
                    press(window, "OK");
                    return message;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no error dialog");
    }

    @Test
    public void awtPanelRefusesMismatchedPasswordsThenStoresTheUser() throws Exception {
        // The minimum length is 4 here, so secret passes once the two entries agree.
        CompletableFuture<Map<String, String>> run = start("INSTALLER_UI=AWT", "PASSWORD_MIN_LENGTH=4",
                                                           "PASSWORD_TEXT=Choose the administrator", "com.lanvadex.mmuserdialog");
        type("bob", "secret", "secrex");
        press(installerWindow(), "Next");
        assertEquals("Your passwords do not match!", dismissErrorDialog("Password Error"));
        // The press was only queued, so the pause gives the panel time to clear its fields after
        // the dialog closes.
        Thread.sleep(300);
        // All three fields, the user name too, are emptied after a refusal, and the host is still
        // waiting on the panel.
        for (Component field : fields()) {
            assertEquals("", text(field));
        }
        assertFalse(run.isDone());
        type("bob", "secret", "secret");
        press(installerWindow(), "Next");
        // The run ends only after an accepted Next; 20 seconds bounds the wait.
        Map<String, String> vars = run.get(20, TimeUnit.SECONDS);
        assertEquals("secret", vars.get("PASSWORD"));
        assertEquals("bob", vars.get("USERNAME"));
    }

    @Test
    public void swingPanelWithLocalesRefusesAShortPasswordThenStoresTheUser() throws Exception {
        CompletableFuture<Map<String, String>> run = start("INSTALLER_UI=SWING", "CP_LOCALES_ENABLE=true", "com.lanvadex.mmuserdialog");
        // An empty password against abcdef is reported as a mismatch, not as too short.
        type("alice", "", "abcdef");
        // With CP_LOCALES_ENABLE the labels come from the locale texts; the field labels keep a
        // trailing space.
        assertEquals(List.of("Administrator", "User Name: ", "Enter a Password: ", "Confirm: "), labels(installerWindow()));
        press(installerWindow(), "Next");
        assertEquals("Your passwords do not match!", dismissErrorDialog("Password Error"));
        Thread.sleep(300);
        type("alice", "abc", "abc");
        press(installerWindow(), "Next");
        // With no PASSWORD_MIN_LENGTH given, three characters are refused against a minimum of
        // six; abcdef, exactly six, is then accepted.
        assertEquals("Your password must contain at least 6 characters!", dismissErrorDialog("Password Error"));
        Thread.sleep(300);
        for (Component field : fields()) {
            assertEquals("", text(field));
        }
        type("alice", "abcdef", "abcdef");
        press(installerWindow(), "Next");
        Map<String, String> vars = run.get(20, TimeUnit.SECONDS);
        assertEquals("abcdef", vars.get("PASSWORD"));
        assertEquals("alice", vars.get("USERNAME"));
    }
}
