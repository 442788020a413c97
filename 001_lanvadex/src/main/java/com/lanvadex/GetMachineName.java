package com.lanvadex;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Copies the machine name from a file written into the install directory into $MACHINE_NAME$.
 */
public class GetMachineName extends CustomCodeAction
{
	public GetMachineName()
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
		// Only the first line of mn.txt is used. An empty file makes readLine return null.
		try {
		    String machineNameFileName = ip.substitute("$USER_INSTALL_DIR$/install_data/mn.txt");
		    BufferedReader in =
			    new BufferedReader(new FileReader(machineNameFileName));
		    String machineName = in.readLine();
		    in.close();

		    ip.setVariable("$MACHINE_NAME$",machineName);
	}
		catch (IOException e ) {
			System.out.println("Exception in ip.substitute: " + e);
			throw new InstallException("Cannot read the machine name: " + e);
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
		return "Getting Machine Name";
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
