/*
 * Finds a port for the samples server and stores it both in $PORTNUMS$ and in
 * servers/samples/SERVER-INF/jrun.xml. install first runs GetControlPort from jrun.jar as a child
 * JVM and waits for it to exit. It then reads the port from the first line of
 * install_data/portnum.txt. Last, it runs xmlscript.jar to set the WebService port attribute to
 * that value. The same two-process sequence appears in SetDefaultPort and SetJMCPort with other
 * numbers and target files.
 */
package com.lanvadex;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class SetSamplePort extends CustomCodeAction {

	public void install( InstallerProxy ip ) throws InstallException {

        // Sets web server port number
        try {
            //Detect port number to use
            String JavaVersionNumber = System.getProperty("java.version");
            System.out.println( "Java version: " + JavaVersionNumber );

            // The port file is shared by path with the other Set*Port classes; it is rewritten by
            // the helper on each run and read back here.
            String PortNumFile = ip.substitute( "$USER_INSTALL_DIR$/install_data/portnum.txt" );
            System.out.println( "PortNumFile: " + PortNumFile );

            String JavaExe = ip.substitute( "$JAVA_HOME$/bin/java" );
            System.out.println( "JavaExe: " + JavaExe );

            String JRunJarFile = ip.substitute( "$USER_INSTALL_DIR$/lib/jrun.jar" );
            System.out.println( "JRunJarFile: " + JRunJarFile );

            // Apart from the two numbers given to GetControlPort, this command is identical to the
            // ones in SetDefaultPort and SetJMCPort.
            String[] cmd = { JavaExe,
                "-classpath", JRunJarFile,
                  "allaire.jrun.install.GetControlPort", "8200","8299",PortNumFile };

            Process process = Runtime.getRuntime().exec( cmd );

            process.waitFor();

            // The reader is opened only after waitFor returns, because the file is written by the
            // child process.
            BufferedReader bf = new BufferedReader( new FileReader(PortNumFile) );
                        
            // Only the first line counts. An empty file gives null, which stops the action.
            String line = bf.readLine();

            // This will set the screen variable from the substitution value
            ip.setVariable( "$PORTNUMS$", line );

            // This will retrieve the screen variable into a String
            String portNumS = ip.substitute( "$PORTNUMS$" );

            System.out.println( "Detected port number: " + portNumS );

            bf.close();
            // $PORTNUMS$ has already been set and the reader closed when a null line stops the
            // action here.
            if ( line == null ) {
                throw new InstallException( "The port helper wrote no port to " + PortNumFile );
            }
        
            try {
            
            System.out.println( "line: " + line );
            System.out.println( "JavaExe: " + JavaExe );
            
            String XMLScriptJarFile = ip.substitute( "$USER_INSTALL_DIR$/lib/xmlscript.jar" );
            System.out.println( "XMLScriptJar: " + XMLScriptJarFile );
            
            // The samples server's jrun.xml is the one edited; the XPath and the xmlscript.jar
            // call match the other two port classes.
            String JRunXMLFile = ip.substitute( "$USER_INSTALL_DIR$/servers/samples/SERVER-INF/jrun.xml" );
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
            
            // A non-zero status from xmlscript.jar raises an InstallException with the file path
            // in its message.
            if ( xmlProcess.waitFor() != 0 ) {
                throw new InstallException( "xmlscript.jar could not set the port in " + JRunXMLFile );
            }
            
            } catch( IOException e ) {
                // Status 1 ends the installer JVM; the variable $PORTNUMS$ has already been set by
                // then.
                System.out.println( "Exception in ip.substitute: " + e );
                System.exit( 1 );
            } catch( InterruptedException ie ) {
                 // An interrupt only prints a message; install still returns normally.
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
     * Uninstall changes neither the samples jrun.xml nor $PORTNUMS$.
     */
    public void uninstall( UninstallerProxy uninstallerProxy ) throws InstallException {
    }

    public String getInstallStatusMessage(){
        // The status text is shared with SetDefaultPort and SetJMCPort.
        return "Setting JMC Port";
    }

    public String getUninstallStatusMessage(){
        return "My Action";
    }
 
}
