/*
 * Prompts once on the installer console and writes the reply to the installer variable named by
 * CIP_UPVARIABLE, with its texts taken from the consoleupgradeserial resource keys. The field
 * initialisers resolve the settings at construction. setup fetches the console service, sets the
 * default and fills the choice list. executeConsoleAction then shows a list, a yes/no question or
 * a text prompt, depending on CIP_Type. The console service is assigned only in setup, so setup
 * must run before executeConsoleAction.
 */
package com.lanvadex;

import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.StringTokenizer;
import java.util.Vector;

public class ConsoleUpgradeSerial extends CustomCodeConsoleAction {
    private ConsoleUtils cu;
    /**
     * Filled only when CIP_Type is "list"; the positions here match the index the choice list
     * returns.
     */
    private Vector choices = new Vector();
    private int defaultChoice;
    private String type = InstallConsole.cccp.substitute("$CIP_Type$");
    private String values = InstallConsole.cccp.substitute("$CIP_List$");
    private String returnVariable = InstallConsole.cccp.substitute("$CIP_UPVARIABLE$");
    private String defaultChoiceText = InstallConsole.cccp.substitute("$CIP_DEFAULT$");

    String title = InstallConsole.cccp.getValue("consoleupgradeserial.title");
    String narrative = InstallConsole.cccp.getValue("consoleupgradeserial.text");
    String prompt = InstallConsole.cccp.getValue("consoleupgradeserial.prompt");

    public boolean setup() {
    boolean bContinue = true;

        cu = (ConsoleUtils) InstallConsole.cccp.getService(ConsoleUtils.class);
        // An empty default means entry 1, while "2" preselects the second entry.
        if (defaultChoiceText.equals("")) {
            defaultChoice = 1;
        }
        else {
            defaultChoice = Integer.parseInt(defaultChoiceText);
        }

        try {
            if (type.equals("list")) {
                // With an empty list there is nothing to choose from, so the question is not asked.
                if (values.equals("")){
                    cu.wprintln("ERROR: CIP_List is not set");
                    cu.wprintln("ERROR: CIP_List: " + values);
                    return false;
                }
                // Splitting is on commas only, so "x,,y" gives two entries and keeps any spaces
                // around them.
                StringTokenizer st = new StringTokenizer(values, ",");
                    while (st.hasMoreTokens()) {
                        choices.addElement(st.nextToken());
                    }

            }
        }catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Still true after a caught NullPointerException; only an empty list makes setup return
        // false.
        return bContinue;
    }

    public void executeConsoleAction() throws PreviousRequestException {
        String response = "";
        int choice = 0;

        if (type.equals("list")) {

         if (narrative.equals("") || prompt.equals("")){
          cu.wprintln("ERROR: CIP_Text CIP_Prompt is not set");
          cu.wprintln("ERROR: CIP_Text: " + narrative);
          cu.wprintln("ERROR: CIP_Prompt: " + prompt);

         } else {
            cu.wprintln(narrative);
            cu.wprintln("\n");
                // The one-based default minus one gives the preselected index, so a default of 1
                // gives 0.
                choice = cu.createChoiceListAndGetValue(prompt, choices, defaultChoice - 1);
            response = choices.elementAt(choice).toString();
         }
        }

        else if (type.equals("yesno")) {
          if (prompt.equals("")) {
            cu.wprintln("ERROR: CIP_Prompt is not set");
            cu.wprintln("ERROR: CIP_Prompt: " + prompt);

          } else {
            // The answer is stored as its String.valueOf text.
            response = String.valueOf(cu.promptAndYesNoChoice(prompt));
          }
        }
        else {

          if (narrative.equals("") || prompt.equals("")) {
            cu.wprintln("ERROR: CIP_Text or CIP_Prompt is not set");
            cu.wprintln("ERROR: CIP_Text: " + narrative);
            cu.wprintln("ERROR: CIP_Prompt: " + prompt);

          } else {
            cu.wprintln(narrative);
            cu.wprintln("\n");
             response = cu.promptAndGetValue(prompt, true);
         }
        }

        // The error branches leave response empty, and that empty string is still written here.
        InstallConsole.cccp.setVariable(returnVariable, response);
     }

    public String getTitle() {
       return title;
    }
}
