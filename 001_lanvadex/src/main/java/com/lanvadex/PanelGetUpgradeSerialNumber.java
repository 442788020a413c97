package com.lanvadex;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Custom install action that runs instutil.jar in a separate JVM to check the upgrade serial
 * number, then copies the six-line result file it writes into installer variables.
 */
public class PanelGetUpgradeSerialNumber extends CustomCodeAction {

	public void install( InstallerProxy ip ) throws InstallException {

        // Validates the upgrade serial number through instutil.jar and stores the results
        try {
            System.out.println( "Calling PanelGetUpgradeSerialNumber..." );

            String UpgradeSerialFile = ip.substitute( "$INSTALLER_TEMP_DIR$/upgradeserial.txt" );
            System.out.println( "UpgradeSerialFile: " + UpgradeSerialFile );

            String JavaExe = ip.substitute( "$JAVA_EXECUTABLE$" );
            // With no JVM path from the installer, the command falls back to whatever "java"
            // resolves to on the PATH.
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

            String ReturnVariable = ip.substitute( "$RETURN_VARIABLE_1$" );

            // Arguments: output file, return variable, serial number
            String[] cmd = { JavaExe,
                "-jar", InstUtilJarFile,
                UpgradeSerialFile, ReturnVariable, UpgradeSerialNum};

            // Passing an array keeps each element as a single argument, so paths or a serial
            // number containing spaces are not split.
            Process process = Runtime.getRuntime().exec( cmd );

            // The child has to exit before the result file is opened, or the file may be missing
            // or only partly written.
            process.waitFor();

            BufferedReader bf = new BufferedReader( new FileReader(UpgradeSerialFile) );

            // Now read in the contents of what we got back
            String line0 = bf.readLine();
            String line1 = bf.readLine();
            String line2 = bf.readLine();
            String line3 = bf.readLine();
            String line4 = bf.readLine();
            String line5 = bf.readLine();
            bf.close();

            // The line order in the file is fixed: valid, upgrade, upgrade-valid, eval, eval code,
            // type. readLine gives null for any line the file does not have.
            ip.setVariable( "$IS_VALID$", line0 );
            ip.setVariable( "$IS_UPGRADE$", line1 );
            ip.setVariable( "$IS_UPGRADEVALID$", line2 );
            ip.setVariable( "$IS_EVAL$", line3 );
            ip.setVariable( "$EVALCODE$", line4 );
            ip.setVariable( "$TYPE$", line5 );

            // Get the substitution value
            String dvalue = ip.substitute( "$IS_UPGRADE$" );
            String dvalue0 = ip.substitute( "$IS_VALID$" );
            String dvalue1 = ip.substitute( "$$IS_UPGRADEVALID$" );
            String dvalue2 = ip.substitute( "$IS_EVAL$" );
            String dvalue3 = ip.substitute( "$EVALCODE$" );
            String dvalue4 = ip.substitute( "$TYPE$" );

            System.out.println( "$IS_UPGRADE$: " + dvalue );
            System.out.println( "line from serialfile (isvalid): " + line0 );
            System.out.println( "line from serialfile (isupgrade): " + line1 );
            System.out.println( "line from serialfile (isUpgradeValid):" + line2 );
            System.out.println( "line from serialfile (isEval): " + line3 );
            System.out.println( "line from serialfile (EvalCode): " + dvalue3 );
            System.out.println( "line from serialfile (EvalCode): " + dvalue4 );

        }
        catch( IOException e ) {
            // Covers exec and the result file; status 1 ends the whole installer JVM instead of
            // throwing InstallException.
            System.out.println( "Exception in ip.substitute: " + e );
            System.exit( 1 );
        }
        catch( InterruptedException ie ) {
            // On interruption no variables have been set yet, and the install goes on.
            System.out.println( "Interrupted waiting for process: " + ie );
        }
    }

    public void uninstall( UninstallerProxy uninstallerProxy ) throws InstallException {
    }

    public String getInstallStatusMessage(){
        return "My Action";
    }

    public String getUninstallStatusMessage(){
        return "My Action";
    }
}
