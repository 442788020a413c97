/*
 * Writes the user name and password typed into the installer into the admin server's
 * jrun-users.xml. install runs xmlscript.jar three times, one after another, against that one
 * file. The first run sets the password of the user whose user-name is admin, the second sets that
 * user's user-name, and the third sets the user-name under the jmcadmin role. Each run is waited
 * on, and a non-zero exit becomes an InstallException. An IOException or InterruptedException at
 * any stage ends the installer JVM with status 1.
 */
package com.lanvadex;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.IOException;

public class SetUserNamePassword extends CustomCodeAction {

	public void install( InstallerProxy ip ) throws InstallException {

        // Writes the admin user name and password into jrun-users.xml
        try {
            //Detect password entered
            String Password = ip.substitute( "$PASSWORD$" );

            String JavaVersionNumber = System.getProperty("java.version");
            System.out.println( "Java version: " + JavaVersionNumber );

            String JavaExe = ip.substitute( "$JAVA_HOME$/bin/java" );
            System.out.println( "JavaExe: " + JavaExe );
            
            String JRunXMLFile = ip.substitute( "$USER_INSTALL_DIR$/servers/admin/SERVER-INF/jrun-users.xml" );
            System.out.println( "JRunXML: " + JRunXMLFile );
            
            String XMLScriptJarFile = ip.substitute( "$USER_INSTALL_DIR$/lib/xmlscript.jar" );
            System.out.println( "XMLScriptJar: " + XMLScriptJarFile );
            
            // The user is located by user-name 'admin'. That is why the password must be set
            // before the user-name edit below replaces that name.
            String DocXPathSetting = "/jrun-users/user[user-name='admin']/password/text()";
            System.out.println( "PasswordSetting: " + DocXPathSetting );
            
            String[] cmdXML = {
                JavaExe,
                "-jar",
                XMLScriptJarFile,
                "-i",
                JRunXMLFile,
                "-s",
                DocXPathSetting,
                Password };
            
            Process xmlProcess = Runtime.getRuntime().exec( cmdXML );
            
            // All three edits rewrite the same file, so each one must finish before the next
            // starts. Otherwise one edit could overwrite another. A failed edit stops the action.
            if ( xmlProcess.waitFor() != 0 ) {
                throw new InstallException( "xmlscript.jar could not set the password in " + JRunXMLFile );
            }
            
            // Each nested stage starts only after the previous edit exited with status 0, since a
            // non-zero status throws before reaching it.
            try {
                //Detect user name entered
                String UserName = ip.substitute( "$USERNAME$" );
                
                // This renames the same user. For example, with $USERNAME$ = ops the element that
                // had user-name admin now has ops, and the password XPath above would no longer
                // match it. Running the action again with a name other than admin meets that same
                // situation.
                String DocXPathSetting2 = "/jrun-users/user[user-name='admin']/user-name/text()";
                System.out.println( "NameSetting: " + DocXPathSetting2 );
                
                String[] cmdXML2 = {
                    JavaExe,
                    "-jar",
                    XMLScriptJarFile,
                    "-i",
                    JRunXMLFile,
                    "-s",
                    DocXPathSetting2,
                    UserName };
                
                Process xmlProcess2 = Runtime.getRuntime().exec( cmdXML2 );
                
                if ( xmlProcess2.waitFor() != 0 ) {
                    throw new InstallException( "xmlscript.jar could not set the user name in " + JRunXMLFile );
                }
                
                // Now Ensure the Username has the proper role for the JMC
                try {
                    // The role entry is found by role-name jmcadmin rather than by user-name. It
                    // therefore still matches after the rename and receives the new name.
                    String DocXPathSetting3 = "/jrun-users/role[role-name='jmcadmin']/user-name/text()";
                    System.out.println( "NameSetting: " + DocXPathSetting2 );
                    
                    String[] cmdXML3 = {
                        JavaExe,
                        "-jar",
                        XMLScriptJarFile,
                        "-i",
                        JRunXMLFile,
                        "-s",
                        DocXPathSetting3,
                        UserName };
                    
                    Process xmlProcess3 = Runtime.getRuntime().exec( cmdXML3 );
                    
                    if ( xmlProcess3.waitFor() != 0 ) {
                        throw new InstallException( "xmlscript.jar could not set the jmcadmin user in " + JRunXMLFile );
                    }
                    
                    
                } catch( IOException e ) {
                    // Each level handles its own IOException and InterruptedException by exiting
                    // with status 1, so none of them reaches an outer catch.
                    System.out.println( "Exception in BufferedReader: " + e );
                    System.exit( 1 );
                } catch( InterruptedException ief ) {
                     System.out.println( "Exception in ip.substitute: " + ief );
                     System.exit( 1 );
                }
            } catch( IOException e ) {
                System.out.println( "Exception in BufferedReader: " + e );
                System.exit( 1 );
            } catch( InterruptedException iee ) {
                 System.out.println( "Exception in ip.substitute: " + iee );
                 System.exit( 1 );
            }
        } catch( IOException e ) {
            // A helper that cannot be run ends the installer JVM with status 1. Edits that already
            // finished stay in the file.
            System.out.println( "Exception in BufferedReader: " + e );
            System.exit( 1 );
        } catch( InterruptedException ied ) {
             System.out.println( "Exception in ip.substitute: " + ied );
             System.exit( 1 );
        }
        
    }

    /**
     * Uninstall restores nothing in jrun-users.xml.
     */
    public void uninstall( UninstallerProxy uninstallerProxy ) throws InstallException {
    }

    public String getInstallStatusMessage(){
        return "Setting Password";
    }

    public String getUninstallStatusMessage(){
        return "My Action";
    }
 
}
