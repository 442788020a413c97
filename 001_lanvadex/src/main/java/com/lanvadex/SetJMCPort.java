/*
 * Detects a port for the admin server and writes it into servers/admin/SERVER-INF/jrun.xml.
 * install runs GetControlPort from jrun.jar in a child JVM and reads the first line of the file it
 * writes. That value goes into $PORTNUM$ and is then passed to xmlscript.jar, which sets the
 * WebService port attribute. The xml edit depends on the port file, so it only starts after the
 * first process has exited and a line was read. SetDefaultPort and SetSamplePort work the same way
 * on other servers.
 */
package com.lanvadex;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class SetJMCPort extends CustomCodeAction {

	public void install( InstallerProxy ip ) throws InstallException {

        // Sets web server port number
        try {
            //Detect port number to use
            String JavaVersionNumber = System.getProperty("java.version");
            System.out.println( "Java version: " + JavaVersionNumber );

            // The helper writes here and this method reads it back. All three Set*Port classes use
            // the same path, so each run overwrites the previous result.
            String PortNumFile = ip.substitute( "$USER_INSTALL_DIR$/install_data/portnum.txt" );
            System.out.println( "PortNumFile: " + PortNumFile );

            // Both child JVMs use this java binary from $JAVA_HOME$/bin.
            String JavaExe = ip.substitute( "$JAVA_HOME$/bin/java" );
            System.out.println( "JavaExe: " + JavaExe );

            String JRunJarFile = ip.substitute( "$USER_INSTALL_DIR$/lib/jrun.jar" );
            System.out.println( "JRunJarFile: " + JRunJarFile );

            // The two numbers passed to GetControlPort are what set this class apart from
            // SetDefaultPort and SetSamplePort, which run the same command with other pairs.
            String[] cmd = { JavaExe,
                "-classpath", JRunJarFile,
                  "allaire.jrun.install.GetControlPort", "8000","8099",PortNumFile };

            Process process = Runtime.getRuntime().exec( cmd );

            // Only the file, not the exit value, tells whether a port was found.
            process.waitFor();

            BufferedReader bf = new BufferedReader( new FileReader(PortNumFile) );

            // Only the first line is used. An empty file gives null, which stops the action.
            String line = bf.readLine();

            // This will set the screen variable from the substitution value
            ip.setVariable( "$PORTNUM$", line );

            // This will retrieve the screen variable into a String
            String portNum = ip.substitute( "$PORTNUM$" );

            System.out.println( "Detected port number: " + portNum );

            bf.close();
            // By the time this check runs, $PORTNUM$ has already been set from the null line and
            // the reader closed.
            if ( line == null ) {
                throw new InstallException( "The port helper wrote no port to " + PortNumFile );
            }
        
            try {
            
            System.out.println( "line: " + line );
            System.out.println( "JavaExe: " + JavaExe );
            
            String XMLScriptJarFile = ip.substitute( "$USER_INSTALL_DIR$/lib/xmlscript.jar" );
            System.out.println( "XMLScriptJar: " + XMLScriptJarFile );
            
            // The admin server's config is edited here; SetUserNamePassword edits another file in
            // this same folder.
            String JRunXMLFile = ip.substitute( "$USER_INSTALL_DIR$/servers/admin/SERVER-INF/jrun.xml" );
            System.out.println( "JRunXML: " + JRunXMLFile );
            
            String DocXPathSetting = "//service[@name=\"WebService\"]/attribute[@name=\"port\"]/text()";
            System.out.println( "DocSetting: " + DocXPathSetting );
            
            String[] cmdXML = {
                JavaExe,
                "-jar",
                XMLScriptJarFile,
                "-i",
                JRunXMLFile,
                "-s",
                DocXPathSetting,
                line };
            
            Process xmlProcess = Runtime.getRuntime().exec( cmdXML );
            
            // A non-zero exit from xmlscript.jar is turned into an InstallException naming
            // jrun.xml.
            if ( xmlProcess.waitFor() != 0 ) {
                throw new InstallException( "xmlscript.jar could not set the port in " + JRunXMLFile );
            }
            
            } catch( IOException e ) {
                // Exiting with status 1 stops the installer JVM itself; $PORTNUM$ keeps the
                // detected value.
                System.out.println( "Exception in ip.substitute: " + e );
                System.exit( 1 );
            } catch( InterruptedException ie ) {
                 // An interrupt only prints, and install returns as if the edit had completed.
                 System.out.println( "Interrupted waiting for process: " + ie );
            }
            
            
        }
        catch( IOException e ) {
            System.out.println( "Exception in BufferedReader: " + e );
            System.exit( 1 );
        }
        catch( InterruptedException ie ) {
            System.out.println( "Interrupted waiting for process: " + ie );
        }
    }

    /**
     * Uninstall leaves the admin jrun.xml and $PORTNUM$ untouched.
     */
    public void uninstall( UninstallerProxy uninstallerProxy ) throws InstallException {
    }

    public String getInstallStatusMessage(){
        // SetDefaultPort and SetSamplePort show the same status text.
        return "Setting JMC Port";
    }

    public String getUninstallStatusMessage(){
        return "My Action";
    }
 
}
