package com.lanvadex;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Upgrade variant of GetSerialNumber. It writes results to upgradeserial.txt and passes the
 * upgrade serial number to instutil.jar.
 */
public class GetUpgradeSerialNumber extends CustomCodeAction
{
	public GetUpgradeSerialNumber()
	{
	}

	/**
	 * Executed on Install.
	 *
	 * @param ip (output) To allow Custom Code Actions to access and modify
	 * user input, keep canceled status, and check status of prerequisites
	 * @exception InstallException To report errors that should abort the
	 * installation
	 */
	public void install(InstallerProxy ip) throws InstallException
   {

		try {

            System.out.println("Calling GetUpgradeSerialNumber...");
        
	        String serialFileName = ip.substitute("$INSTALLER_TEMP_DIR$/upgradeserial.txt"); 
			System.out.println("UpgradeSerialFile: " + serialFileName);
            
            // If JAVA_EXECUTABLE is not set, fall back to plain "java"
            String javaExe = ip.substitute("$JAVA_EXECUTABLE$");
            if (javaExe == null || javaExe.length() == 0)
                javaExe = "java";
            System.out.println("JavaExe: " + javaExe);


            String javaVersion = System.getProperty("java.version");
            System.out.println("Java version: " + javaVersion);

            // instutil.jar is run as a separate process to do the validation;
            // it lies in the installer temp dir
	        String instUtilJarFileName = ip.substitute("$INSTALLER_TEMP_DIR$/instutil.jar");
            System.out.println("InstUtilJarFile: " + instUtilJarFileName);	

			String upgradeSerial = ip.substitute("$UPGRADE_SERIALNUM$");
			// the serial number itself is not logged
			System.out.println("UpgradeSerialNum: " + (upgradeSerial == null || upgradeSerial.length() == 0 ? "(empty)" : "(set)"));
   			String returnVar = ip.substitute("$RETURN_VARIABLE$"); 

            // Same arguments as the plain serial check, with the upgrade serial appended as the
            // sixth. An empty serial is passed as an empty argument.
            String [] command = new String[6];
	        command[0] = javaExe;
	        command[1] = "-jar";	           
	        command[2] = instUtilJarFileName;
	        command[3] = serialFileName;
	        command[4] = returnVar;
	        command[5] = upgradeSerial;
	       
	    // No shell is involved, so each array element reaches the child as one argument even if it
	    // contains spaces.
	    Process proc = Runtime.getRuntime().exec(command);
	    // Blocks until the child exits so the results file is complete. The exit status is
	    // ignored.
	    proc.waitFor(); 

		 //Open file and read results and write into retrunvalues:
		 BufferedReader in = new BufferedReader(new FileReader(serialFileName));
			
		// Six lines are read by position in a fixed order. Missing trailing lines leave those
		// values null.
		String isvalid = in.readLine();
		String isupgrade = in.readLine();
		String isUpgradeValid = in.readLine();
		String isEval = in.readLine();
		String EvalCode = in.readLine();
		String type = in.readLine();
		in.close();
		    
		/*write values into installer variables*/ 
		ip.setVariable("$IS_VALID$",isvalid); 
		ip.setVariable("$IS_UPGRADE$",isupgrade); 
		ip.setVariable("$IS_UPGRADEVALID$", isUpgradeValid);
		ip.setVariable("$IS_EVAL$",isEval);
		ip.setVariable("$EVALCODE$", EvalCode);
		ip.setVariable("$TYPE$", type);

		//read some of the values back through substitution
		String isUpgradeSubstituted = ip.substitute("$IS_UPGRADE$"); 
		ip.substitute("$IS_VALID$");
		ip.substitute("$$IS_UPGRADEVALID$"); 
		ip.substitute("$IS_EVAL$");
		EvalCode = ip.substitute("$EVALCODE$");
		type = ip.substitute("$TYPE$");
    			
		System.out.println("$IS_UPGRADE$: " + isUpgradeSubstituted);
		System.out.println("line from serialfile (isvalid): " + isvalid);
		System.out.println("line from serialfile (isupgrade): " + isupgrade);
		System.out.println("line from serialfile (isUpgradeValid):" + isUpgradeValid);
		System.out.println("line from serialfile (isEval): " + isEval);
		System.out.println("line from serialfile (EvalCode): " + EvalCode);
		System.out.println("line from serialfile (EvalCode): " + type);

	}
	catch (IOException e ) {
			System.out.println("Exception in ip.substitute: " + e);
			System.exit(1);
	}
	catch (InterruptedException e ) {
			System.out.println("Interrupted waiting for process: " + e);
	}
  }

	/**
	 * Executed on Uninstall.
	 *
	 * @param up (output) To allow Custom Code Actions to check status of
	 * uninstall, and check status of prerequisites
	 * @exception InstallException To report errors that should abort the
	 * installation
	 */
	public void uninstall( UninstallerProxy up ) throws InstallException
	{
	}

	/**
	 * The progress dialog will use this String to describe this action
	 *
	 * @return A string describing the action
	 */
	public String getInstallStatusMessage()
	{
		return "My Action";
	}

	/**
	 * The progress dialog will use this String to describe this action
	 *
	 * @return A string describing the action
	 */
	public String getUninstallStatusMessage()
	{
		return "My Action";
	}
}
