/*
 * Runs a serial-number check in a separate Java process and copies its answers into installer
 * variables. install resolves the paths and the serial number through installer substitution. It
 * then launches instutil.jar with an output file, a return variable name and the serial number,
 * and waits for it to exit. Finally it reads six lines from that file in a fixed order and stores
 * each one in its own variable. uninstall does nothing, and both status methods return a fixed
 * string.
 */
package com.lanvadex;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class PanelGetUpgradeSerialNumber extends CustomCodeAction {

	public void install( InstallerProxy ip ) throws InstallException {

        // Validates the upgrade serial number through instutil.jar and stores the results
        try {
            System.out.println( "Calling PanelGetUpgradeSerialNumber..." );

            // The same path is handed to the helper as its output file and read back below, so
            // both uses must keep pointing at one file.
            String UpgradeSerialFile = ip.substitute( "$INSTALLER_TEMP_DIR$/upgradeserial.txt" );
            System.out.println( "UpgradeSerialFile: " + UpgradeSerialFile );

            String JavaExe = ip.substitute( "$JAVA_EXECUTABLE$" );
            // An empty substitution falls back to the bare command "java", which is then looked up
            // on the system search path.
            if( (JavaExe == null) || (JavaExe.length() == 0) ) {
                JavaExe = "java";
            }
            System.out.println( "JavaExe: " + JavaExe );

            String JavaVersionNumber = System.getProperty("java.version");
            System.out.println( "Java version: " + JavaVersionNumber );

            String InstUtilJarFile = ip.substitute( "$INSTALLER_TEMP_DIR$/instutil.jar" );
            System.out.println( "InstUtilJarFile: " + InstUtilJarFile );

            String UpgradeSerialNum = ip.substitute( "$UPGRADE_SERIALNUM_1$" );
            System.out.println( "UpgradeSerialNum: " + UpgradeSerialNum );

            // Only the name held in $RETURN_VARIABLE_1$ is passed on to the helper as text; this
            // method never reads or sets that variable itself.
            String ReturnVariable = ip.substitute( "$RETURN_VARIABLE_1$" );

            // Arguments: output file, return variable, serial number
            String[] cmd = { JavaExe,
                "-jar", InstUtilJarFile,
                UpgradeSerialFile, ReturnVariable, UpgradeSerialNum};

            // exec with a String array passes each element as one argument without a shell, so a
            // serial number containing spaces still arrives as a single argument.
            Process process = Runtime.getRuntime().exec( cmd );

            // The file may only be opened after the helper has exited, or it could be missing or
            // half written. The exit value is not consulted; the results come only from the file.
            process.waitFor();

            BufferedReader bf = new BufferedReader( new FileReader(UpgradeSerialFile) );

            // Now read in the contents of what we got back
            String isValid = bf.readLine();
            // The line order is the contract with the helper: valid, upgrade, upgrade valid, eval,
            // eval code, type. A file with fewer lines gives null from readLine for each missing
            // one.
            String isUpgrade = bf.readLine();
            String isUpgradeValid = bf.readLine();
            String isEval = bf.readLine();
            String evalCode = bf.readLine();
            String type = bf.readLine();
            bf.close();

            // Storing each line as an installer variable keeps it after this action ends, where it
            // can be read back through substitute.
            ip.setVariable( "$IS_VALID$", isValid );
            ip.setVariable( "$IS_UPGRADE$", isUpgrade );
            ip.setVariable( "$IS_UPGRADEVALID$", isUpgradeValid );
            ip.setVariable( "$IS_EVAL$", isEval );
            ip.setVariable( "$EVALCODE$", evalCode );
            ip.setVariable( "$TYPE$", type );

            // Get the substitution value
            String isUpgradeSubstituted = ip.substitute( "$IS_UPGRADE$" );
            String evalCodeSubstituted = ip.substitute( "$EVALCODE$" );
            String typeSubstituted = ip.substitute( "$TYPE$" );

            System.out.println( "$IS_UPGRADE$: " + isUpgradeSubstituted );
            System.out.println( "line from serialfile (isvalid): " + isValid );
            System.out.println( "line from serialfile (isupgrade): " + isUpgrade );
            System.out.println( "line from serialfile (isUpgradeValid):" + isUpgradeValid );
            System.out.println( "line from serialfile (isEval): " + isEval );
            System.out.println( "line from serialfile (EvalCode): " + evalCodeSubstituted );
            System.out.println( "line from serialfile (EvalCode): " + typeSubstituted );

        }
        catch( IOException e ) {
            // An IOException from exec, opening or reading ends the whole installer JVM with
            // status 1, not just this action.
            System.out.println( "Exception in ip.substitute: " + e );
            System.exit( 1 );
        }
        catch( InterruptedException ie ) {
            // An interrupt during waitFor only prints; install then returns normally without
            // setting any of the six variables.
            System.out.println( "Interrupted waiting for process: " + ie );
        }
    }

    /**
     * Nothing set during install is undone here.
     */
    public void uninstall( UninstallerProxy uninstallerProxy ) throws InstallException {
    }

    public String getInstallStatusMessage(){
        return "My Action";
    }

    public String getUninstallStatusMessage(){
        return "My Action";
    }
}
