/*
 * Each action gets one of three proxies built over the same variable map, so values one action
 * sets can be read by later ones. Console actions read theirs from the static InstallConsole.cccp,
 * which is set just before the action is constructed. Panels share one window, created on first
 * use, and each panel blocks the run until its Next is accepted. An exception from an action is
 * printed and the next action still runs.
 */
package installerhost;

import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;
import com.zerog.ia.api.pub.InstallerProxy;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the installer host program that loads the custom code. Arguments are installer
 * variables as NAME=value and action class names; it creates and runs each class in the order
 * given, all on one set of variables, and prints the variables at the end.
 */
public class InstallerHost {
    private Frame frame;

    public static void main(String[] args) throws Exception {
        for (Map.Entry<String, String> variable : new InstallerHost().run(args).entrySet()) {
            System.out.println(variable.getKey() + "=" + variable.getValue());
        }
        System.exit(0);
    }

    public Map<String, String> run(String... args) throws Exception {
        // The build lays out the install tree and the temp dir beside this code's classes.
        File target = new File(InstallerHost.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
        String javaHome = System.getProperty("java.home");
        Map<String, String> variables = new TreeMap<>();
        variables.put("JAVA_HOME", javaHome);
        variables.put("JAVA_EXECUTABLE", javaHome + File.separator + "bin" + File.separator + "java");
        variables.put("INSTALLER_UI", "SWING");
        variables.put("INSTALLER_TEMP_DIR", new File(target, "installer-temp").getPath());
        variables.put("USER_INSTALL_DIR", new File(target, "install").getPath());
        List<String> actions = new ArrayList<>();
        for (String arg : args) {
            int eq = arg.indexOf('=');
            if (eq > 0) {
                variables.put(arg.substring(0, eq), arg.substring(eq + 1));
            } else {
                actions.add(arg);
            }
        }
        Properties strings = new Properties();
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("locale.properties")) {
            if (in != null) {
                strings.load(in);
            }
        }
        ConsoleUtils console = new ConsoleUtils(new BufferedReader(new InputStreamReader(System.in)));
        try {
            for (String name : actions) {
                Class<?> type = Class.forName(name);
                try {
                    if (CustomCodeConsoleAction.class.isAssignableFrom(type)) {
                        InstallConsole.cccp = new InstallerProxy(variables, strings, console);
                        CustomCodeConsoleAction action = (CustomCodeConsoleAction) type.getDeclaredConstructor().newInstance();
                        console.wprintln(action.getTitle());
                        if (action.setup()) {
                            action.executeConsoleAction();
                        }
                    } else if (CustomCodePanel.class.isAssignableFrom(type)) {
                        GUIAccess gui = this::frame;
                        show((CustomCodePanel) type.getDeclaredConstructor().newInstance(),
                             new CustomCodePanelProxy(variables, strings, gui));
                    } else {
                        ((CustomCodeAction) type.getDeclaredConstructor().newInstance()).install(new InstallerProxy(variables, strings));
                    }
                } catch (Exception e) {
                    // As the host does, a failing action is reported and the install goes on.
                    System.err.println("ERROR: " + name + ": " + e);
                }
            }
        } finally {
            if (frame != null) {
                frame.dispose();
            }
        }
        return variables;
    }

    /** The installer's window, shown on first use. */
    private Frame frame() {
        if (frame == null) {
            frame = new Frame("Install");
            frame.setSize(640, 480);
            frame.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    System.exit(1);
                }
            });
            frame.setVisible(true);
        }
        return frame;
    }

    /** Shows the panel with a Next button, and returns once okToContinue() lets the install go on. */
    private void show(CustomCodePanel panel, CustomCodePanelProxy proxy) throws Exception {
        CountDownLatch next = new CountDownLatch(1);
        EventQueue.invokeAndWait(() -> {
            Frame window = frame();
            window.removeAll();
            if (!panel.setupUI(proxy)) {
                next.countDown();
                return;
            }
            window.setTitle(panel.getTitle());
            Button button = new Button("Next");
            button.addActionListener(e -> {
                if (panel.okToContinue()) {
                    next.countDown();
                }
            });
            window.add(panel, BorderLayout.CENTER);
            window.add(button, BorderLayout.SOUTH);
            window.validate();
            panel.panelIsDisplayed();
        });
        next.await();
    }
}
