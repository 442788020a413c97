/*
 * Runs one console prompt whose kind comes from installer variables: a pick list, a yes/no
 * question, or masked free text. setup must run first, since it fetches the console service, turns
 * the one-based default into an int and splits the comma list into choices. executeConsoleAction
 * then asks the user and always writes the answer into the variable named by the return-variable
 * setting, or an empty string when required prompt text is missing.
 */
package com.lanvadex;

import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.StringTokenizer;
import java.util.Vector;

public class conpassworddialog extends CustomCodeConsoleAction {
  private ConsoleUtils cu;
  private Vector choices;
  private int defaultChoice;
  /**
   * All texts and settings are read once, when the object is built, because field initializers run
   * before the constructor body.
   */
  private String title = InstallConsole.cccp.getValue("conpassworddialog.title");
  private String narrative = InstallConsole.cccp.getValue("conpassworddialog.narrative");
  private String prompt = InstallConsole.cccp.getValue("conpassworddialog.prompt");
  private String pwprompt = InstallConsole.cccp.getValue("conpassworddialog.pwprompt");
  private String type = InstallConsole.cccp.substitute("$CIPCPW_Type$");
  private String values = InstallConsole.cccp.substitute("$CIPCPW_List$");
  private String defaultChoiceText = InstallConsole.cccp.substitute("$CIPCPW_DEFAULT$");
  private String pwreturnVariable = InstallConsole.cccp.substitute("$CIPCPW_VARIABLE$");
  
    public conpassworddialog () {
	super();
	choices  = new Vector();
    }

    public boolean setup() {
	boolean result = true;
	cu = (ConsoleUtils) InstallConsole.cccp.getService(
	    ConsoleUtils.class);
	// The default is one-based and an empty setting picks the first entry; a non-numeric value
	// throws NumberFormatException out of setup, since only NullPointerException is caught below.
	if(defaultChoiceText.equals(""))
	  {
	    defaultChoice =1;
	  }
	else
	  {
	    defaultChoice = Integer.parseInt(defaultChoiceText);
	  }
	try
	  {
	    if(type.equals("list"))
	      {
		if(!values.equals(""))
		  {
		    // "a,b,c" yields three choices; StringTokenizer skips empty tokens, so "a,,b" gives
		    // two.
		    StringTokenizer tokenizer = new StringTokenizer(values,",");
		    while(tokenizer.hasMoreTokens())
		      {
			choices.addElement(tokenizer.nextToken());
		      }
		  }
		else
		  {
		    cu.wprintln("ERROR: CIP_List is not set");
		    cu.wprintln("ERROR: CIP_List: " + values);
		    result = false;
		  }
	      }
	  }
	catch (java.lang.NullPointerException e)
	  {
	    e.printStackTrace();
	  }

	return result;
    }
 
    public void executeConsoleAction() throws PreviousRequestException {
	int index = 0;
	String varVal = "";
	if(type.equals("list"))
	  {
	    if(!narrative.equals("") && !  pwprompt.equals(""))
	      {
		
		cu.wprintln(narrative);
		cu.wprintln("\n");
		// The list call takes a zero-based default, so a setting of "3" preselects index 2; the
		// returned index picks the stored text.
		index = cu.createChoiceListAndGetValue(pwprompt,choices,defaultChoice-1);
		varVal = choices.elementAt(index).toString();
	      }
	    else
	      {
		cu.wprintln("ERROR: CIP_Text CIP_Prompt is not set");
		cu.wprintln("ERROR: CIP_Text: " + narrative);
		cu.wprintln("ERROR: CIP_Prompt: " + pwprompt);
	      }
	  }
	else if(type.equals("yesno"))
	  {
	    if(pwprompt.equals(""))
	      {
		cu.wprintln("ERROR: CIP_Prompt is not set");
		cu.wprintln("ERROR: CIP_Prompt: " + pwprompt);
	      }
	    else
	      {
		// The boolean answer is stored as the text "true" or "false".
		varVal = String.valueOf(cu.promptAndYesNoChoice(pwprompt));
	      }
	  }
	else
	  {
	    if(!narrative.equals("") && !  pwprompt.equals(""))
	      {
		cu.wprintln(narrative);
		cu.wprintln("\n");
		varVal = cu.promptAndGetValue(pwprompt,true);
	      }
	    else
	      {
		cu.wprintln("ERROR: CIP_Text or CIP_Prompt is not set");
		cu.wprintln("ERROR: CIP_Text: " + narrative);
		cu.wprintln("ERROR: CIP_Prompt: " + pwprompt);

	      }
	  }
	InstallConsole.cccp.setVariable(pwreturnVariable,varVal);
    }

    public String getTitle() {
	return title;
    }     
}
