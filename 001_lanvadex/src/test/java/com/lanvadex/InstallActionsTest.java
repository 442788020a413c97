/*
 * Runs the install actions through InstallerHost against a private copy of the install tree and
 * checks the variables they set and the files they rewrite. copyInstallTree() makes a new
 * temporary copy before every test, so an action that edits server files never changes what
 * another test starts from. run() always puts USER_INSTALL_DIR, pointing at that copy, ahead of
 * the test's own arguments. The serial-number tests share assertRefused, and the port tests share
 * assertPort. The user tests chain the two console dialogs before the action that writes the users
 * file, and the last test calls that action directly with its own proxy, without the host.
 */
package com.lanvadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import installerhost.InstallerHost;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Runs the install actions on a fresh copy of the stand-in install tree that the build lays out. */
public class InstallActionsTest {
    /**
     * Only the user-name test replaces System.in; restore() puts this one back.
     */
    private final InputStream stdin = System.in;
    private Path install;

    @Before
    public void copyInstallTree() throws Exception {
        // A relative path, resolved against the working directory, so the tests must run from the
        // module folder after the tree has been built.
        Path tree = new File("../stubs/target/install").toPath();
        install = Files.createTempDirectory("install");
        // Files.walk lists a directory before its contents, so each folder exists before files are
        // copied into it. The root relativizes to an empty path, so the first step creates the
        // already existing copy folder, which createDirectories accepts. The try closes the walk's
        // open directory handles.
        try (Stream<Path> files = Files.walk(tree)) {
            // The cast lets a for-each loop walk the stream.
            for (Path from : (Iterable<Path>) files::iterator) {
                Path to = install.resolve(tree.relativize(from).toString());
                if (Files.isDirectory(from)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(from, to);
                }
            }
        }
    }

    @After
    public void restore() {
        System.setIn(stdin);
    }

    private Map<String, String> run(String... args) throws Exception {
        String[] all = Stream.concat(Stream.of("USER_INSTALL_DIR=" + install), Stream.of(args)).toArray(String[]::new);
        return new InstallerHost().run(all);
    }

    private String read(String path) throws Exception {
        return Files.readString(install.resolve(path));
    }

    @Test
    public void getMachineNameStoresTheFirstLineOfMnTxt() throws Exception {
        // Two lines are written to show that only the first becomes MACHINE_NAME.
        Files.writeString(install.resolve("install_data/mn.txt"), "build-host-7\nsecond line\n");
        assertEquals("build-host-7", run("com.lanvadex.GetMachineName").get("MACHINE_NAME"));
    }

    /**
     * Runs one serial-number action and expects the rejected state: every flag false, EVALCODE 0
     * and TYPE none. The action name goes after the settings so they are in place when it runs,
     * and it labels each assertion so a failure names the action.
     */
    private void assertRefused(String action, String... args) throws Exception {
        String[] all = Stream.concat(Stream.of(args), Stream.of("com.lanvadex." + action)).toArray(String[]::new);
        Map<String, String> vars = run(all);
        assertEquals(action, "false", vars.get("IS_VALID"));
        assertEquals(action, "false", vars.get("IS_UPGRADE"));
        assertEquals(action, "false", vars.get("IS_UPGRADEVALID"));
        assertEquals(action, "false", vars.get("IS_EVAL"));
        assertEquals(action, "0", vars.get("EVALCODE"));
        assertEquals(action, "none", vars.get("TYPE"));
    }

    @Test
    public void getSerialNumberCopiesTheRefusal() throws Exception {
        assertRefused("GetSerialNumber", "RETURN_VARIABLE=SERIALNUM");
    }

    @Test
    public void getUpgradeSerialNumberCopiesTheRefusal() throws Exception {
        assertRefused("GetUpgradeSerialNumber", "RETURN_VARIABLE=SERIALNUM", "UPGRADE_SERIALNUM=ABC-123");
    }

    @Test
    public void panelGetSerialNumberCopiesTheRefusal() throws Exception {
        // The panel variants are given the _1 names of the return and serial variables, the others
        // the plain names.
        assertRefused("PanelGetSerialNumber", "RETURN_VARIABLE_1=SERIALNUM");
    }

    @Test
    public void panelGetUpgradeSerialNumberCopiesTheRefusal() throws Exception {
        assertRefused("PanelGetUpgradeSerialNumber", "RETURN_VARIABLE_1=SERIALNUM", "UPGRADE_SERIALNUM_1=ABC-123");
    }

    /**
     * Checks that the action picked a port in the hundred starting at low, for example 8000 to
     * 8099 for the admin server, and wrote that same number as the port attribute in that server's
     * config file.
     */
    private void assertPort(String action, String variable, String server, int low) throws Exception {
        String port = run("com.lanvadex." + action).get(variable);
        // A missing variable makes parseInt throw NumberFormatException, so the test errors
        // instead of failing an assertion.
        int number = Integer.parseInt(port);
        assertTrue(action + " " + port, number >= low && number <= low + 99);
        assertTrue(read("servers/" + server + "/SERVER-INF/jrun.xml").contains("<attribute name=\"port\">" + port + "</attribute>"));
    }

    @Test
    public void setJMCPortWritesAFreeAdminPort() throws Exception {
        assertPort("SetJMCPort", "PORTNUM", "admin", 8000);
    }

    @Test
    public void setDefaultPortWritesAFreeDefaultPort() throws Exception {
        assertPort("SetDefaultPort", "PORTNUMD", "default", 8100);
    }

    @Test
    public void setSamplePortWritesAFreeSamplesPort() throws Exception {
        assertPort("SetSamplePort", "PORTNUMS", "samples", 8200);
    }

    @Test
    public void setUserNamePasswordWritesWhatTheUserTyped() throws Exception {
        // Two lines read in order: the user dialog takes the first, the password dialog the
        // second.
        System.setIn(new ByteArrayInputStream("bob\ns3cret\n".getBytes()));
        run("CIP_Type=text", "CIP_VARIABLE=USERNAME", "CIPCPW_Type=text", "CIPCPW_VARIABLE=PASSWORD",
            "com.lanvadex.conmmuserdialog", "com.lanvadex.conpassworddialog", "com.lanvadex.SetUserNamePassword");
        // All whitespace is removed so the check does not depend on how the file is indented.
        String users = read("servers/admin/SERVER-INF/jrun-users.xml").replaceAll("\\s", "");
        assertTrue(users, users.contains("<user><user-name>bob</user-name><password>s3cret</password></user>"));
        assertTrue(users, users.contains("<role><role-name>jmcadmin</role-name><user-name>bob</user-name></role>"));
    }

    @Test(expected = InstallException.class)
    public void setUserNamePasswordFailsWhenTheHelperCannotEditTheFile() throws Exception {
        // Replacing the users file with text that is not XML is what makes the action fail.
        Files.writeString(install.resolve("servers/admin/SERVER-INF/jrun-users.xml"), "not xml");
        // With no host in this test, the action gets its variables from this map, with JAVA_HOME
        // set to the running JVM's home.
        Map<String, String> vars = Map.of("JAVA_HOME", System.getProperty("java.home"), "USER_INSTALL_DIR", install.toString(),
                                          "USERNAME", "bob", "PASSWORD", "s3cret");
        new SetUserNamePassword().install(new InstallerProxy(vars, new Properties()));
    }
}
