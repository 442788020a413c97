/*
 * Runs the console actions through InstallerHost with scripted standard input, then checks both
 * the variables the run returns and what was printed. Each test swaps System.in and System.out
 * before the host runs, and for custom locale texts also the context class loader; restore() puts
 * all three back afterwards. runWithStrings builds on run by first making locale.properties
 * resolve to a temporary file, which is how tests feed custom or empty texts. Each input line
 * answers one question, so an answer that is refused needs a further line after it.
 */
package com.lanvadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import installerhost.InstallerHost;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

public class ConsoleActionsTest {
    /**
     * Captured when JUnit creates the instance for a test, which it does once per test method, so
     * restore() can put back what was in place before run() replaced it.
     */
    private final InputStream stdin = System.in;
    private final PrintStream stdout = System.out;
    private final ClassLoader loader = Thread.currentThread().getContextClassLoader();
    /**
     * Collects everything the actions print; each test starts with an empty buffer, but the loop
     * in the last test must clear it itself between runs.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @After
    public void restore() {
        // Without this, later tests would read from an exhausted byte stream, print into this
        // buffer and keep finding the temporary locale file.
        System.setIn(stdin);
        System.setOut(stdout);
        Thread.currentThread().setContextClassLoader(loader);
    }

    private Map<String, String> run(String input, String... args) throws Exception {
        System.setIn(new ByteArrayInputStream(input.getBytes()));
        System.setOut(new PrintStream(printed, true));
        // The arguments here are NAME=VALUE settings followed by the class names of the actions to
        // run, in that order.
        return new InstallerHost().run(args);
    }

    /** Runs with the locale strings given instead of the shipped ones. */
    private Map<String, String> runWithStrings(String strings, String input, String... args) throws Exception {
        // A real file is needed because the loader hands out a URL; deleteOnExit removes it only
        // when the JVM ends.
        File file = File.createTempFile("locale", ".properties");
        file.deleteOnExit();
        Files.writeString(file.toPath(), strings);
        URL url = file.toURI().toURL();
        // Only locale.properties is redirected; every other name goes to the original loader,
        // which is also the parent, so classes load as before. In the JDK getResourceAsStream goes
        // through getResource, so stream lookups of that name also get the file. Each call wraps
        // the original loader, never an earlier wrapper.
        Thread.currentThread().setContextClassLoader(new ClassLoader(loader) {
            public URL getResource(String name) {
                return name.equals("locale.properties") ? url : super.getResource(name);
            }
        });
        return run(input, args);
    }

    @Test
    public void consoleInputListStoresTheDefaultEntryOnAnEmptyAnswer() throws Exception {
        // CIP_DEFAULT counts from 1, so 2 picks green, and the empty answer takes the default.
        // Entries print as number, dash, text, so blue shows as "3- blue".
        Map<String, String> vars = run("\n", "CIP_Type=list", "CIP_List=red,green,blue", "CIP_DEFAULT=2",
                                       "CIP_VARIABLE=COLOUR", "com.lanvadex.ConsoleInput");
        assertEquals("green", vars.get("COLOUR"));
        assertTrue(printed.toString().contains("3- blue"));
    }

    @Test
    public void consoleInputYesNoStoresTrueOrFalse() throws Exception {
        // "maybe" is neither yes nor no, so the question is asked again and "y" answers it; the
        // result is stored as the text "true".
        Map<String, String> vars = run("maybe\ny\n", "CIP_Type=yesno", "CIP_VARIABLE=AGREE", "com.lanvadex.ConsoleInput");
        assertEquals("true", vars.get("AGREE"));
    }

    @Test
    public void consoleUpgradeSerialStoresTheTypedTextInItsOwnVariable() throws Exception {
        // CIP_VARIABLE is given as well to show that the typed serial goes only to the
        // CIP_UPVARIABLE name while PLAIN stays unset.
        Map<String, String> vars = run("ABC-123\n", "CIP_Type=text", "CIP_VARIABLE=PLAIN", "CIP_UPVARIABLE=UPGRADE_SERIALNUM",
                                       "com.lanvadex.ConsoleUpgradeSerial");
        assertEquals("ABC-123", vars.get("UPGRADE_SERIALNUM"));
        assertEquals(null, vars.get("PLAIN"));
    }

    @Test
    public void conpassworddialogFollowsItsOwnVariables() throws Exception {
        // The CIP_ settings say text, yet a list is asked, so this action reads only its CIPCPW_
        // settings; the answer 1 overrides the default 2 and picks secret.
        Map<String, String> vars = run("1\n", "CIP_Type=text", "CIPCPW_Type=list", "CIPCPW_List=secret,other",
                                       "CIPCPW_DEFAULT=2", "CIPCPW_VARIABLE=PASSWORD", "com.lanvadex.conpassworddialog");
        assertEquals("secret", vars.get("PASSWORD"));
        assertTrue(printed.toString().contains("Please enter the password"));
    }

    @Test
    public void conmmuserdialogStoresTheTypedUserName() throws Exception {
        Map<String, String> vars = run("bob\n", "CIP_Type=text", "CIP_VARIABLE=USERNAME", "com.lanvadex.conmmuserdialog");
        assertEquals("bob", vars.get("USERNAME"));
    }

    @Test
    public void conmmuserdialogWithASpacePromptStoresAdmin() throws Exception {
        // In a properties file a backslash before a space keeps the space, so the prompt is a
        // single space; with that prompt the action stores admin instead of the typed name.
        Map<String, String> vars = runWithStrings("conmmuserdialog.narrative=Who?\nconmmuserdialog.prompt=\\ \n", "bob\n",
                                                  "CIP_Type=text", "CIP_VARIABLE=USERNAME", "com.lanvadex.conmmuserdialog");
        assertEquals("admin", vars.get("USERNAME"));
    }

    @Test
    public void anEmptyListPrintsItsErrorAndStoresNothing() throws Exception {
        // Three actions run in one host call and read the same CIP_ settings, so each reports the
        // missing list once.
        Map<String, String> vars = run("\n", "CIP_Type=list", "CIP_VARIABLE=COLOUR", "com.lanvadex.ConsoleInput",
                                       "com.lanvadex.ConsoleUpgradeSerial", "com.lanvadex.conmmuserdialog");
        // Splitting on the message yields one more piece than there are occurrences, as long as
        // the output does not end with the message.
        assertEquals(3, printed.toString().split("ERROR: CIP_List is not set").length - 1);
        assertEquals(null, vars.get("COLOUR"));
    }

    @Test
    public void eachActionWithoutItsTextsPrintsItsErrorsAndStoresEmpty() throws Exception {
        // An empty strings file leaves every action without its texts; all variable names point at
        // V, so whichever prefix an action reads, its result lands in V. That makes twelve runs.
        String[] actions = {"ConsoleInput", "ConsoleUpgradeSerial", "conpassworddialog", "conmmuserdialog"};
        for (String type : new String[] {"list", "yesno", "text"}) {
            for (String action : actions) {
                // The same buffer serves every run, so it is cleared to check each run's output
                // alone.
                printed.reset();
                Map<String, String> vars = runWithStrings("", "1\n", "CIP_Type=" + type, "CIPCPW_Type=" + type, "CIP_List=a",
                                                          "CIPCPW_List=a", "CIP_VARIABLE=V", "CIP_UPVARIABLE=V",
                                                          "CIPCPW_VARIABLE=V", "com.lanvadex." + action);
                // A yes/no question reports its missing prompt, list and text questions their
                // missing CIP_Text; the message names action and type so a failure shows which run
                // broke.
                assertTrue(action + " " + type, printed.toString().contains(type.equals("yesno") ? "ERROR: CIP_Prompt is not set" : "ERROR: CIP_Text"));
                // An empty string, not null: the variable is still set when the texts are missing.
                assertEquals(action + " " + type, "", vars.get("V"));
            }
        }
    }
}
