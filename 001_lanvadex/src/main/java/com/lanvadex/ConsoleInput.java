/*
 * Asks one question on the installer console and stores the answer in an installer variable. The
 * field initialisers read the settings from installer variables and resource strings when the
 * object is built. setup then fetches the console service, works out the default entry and splits
 * the list. executeConsoleAction uses that state to show a choice list, a yes/no question or a
 * free-text prompt. setup has to run first, since it assigns the console service every prompt
 * uses.
 */
package com.lanvadex;

import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.StringTokenizer;
import java.util.Vector;

public class ConsoleInput extends CustomCodeConsoleAction {
    private ConsoleUtils cu;
    private Vector choices = new Vector();
    /**
     * One-based position of the preselected list entry; it becomes a zero-based index only when
     * the list is shown.
     */
    private int defaultChoice;
    private String type = InstallConsole.cccp.substitute("$CIP_Type$");
    private String values = InstallConsole.cccp.substitute("$CIP_List$");
    private String returnVariable = InstallConsole.cccp.substitute("$CIP_VARIABLE$");
    private String defaultChoiceText = InstallConsole.cccp.substitute("$CIP_DEFAULT$");

    String title = InstallConsole.cccp.getValue("consoleinput.title");
    String narrative = InstallConsole.cccp.getValue("consoleinput.text");
    String prompt = InstallConsole.cccp.getValue("consoleinput.prompt");

    public boolean setup() {
    boolean bContinue = true;

        cu = (ConsoleUtils) InstallConsole.cccp.getService(ConsoleUtils.class);
        // No default given means the first entry; otherwise the text is read as a number, so "3"
        // preselects the third entry.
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
                // Empty pieces are skipped and spaces are kept, so "a, b,,c" yields "a", " b" and
                // "c".
                StringTokenizer st = new StringTokenizer(values, ",");
                    while (st.hasMoreTokens()) {
                        choices.addElement(st.nextToken());
                    }

            }
        }catch (NullPointerException e) {
            // A NullPointerException here is only printed, and setup still returns true.
            e.printStackTrace();
        }

        return bContinue;
    }

    public void executeConsoleAction() throws PreviousRequestException {
        String response = "";
        int choice = 0;

        if (type.equals("list")) {

         // With the narrative or prompt missing, nothing is asked and response stays empty.
         if (narrative.equals("") || prompt.equals("")){
          cu.wprintln("ERROR: CIP_Text CIP_Prompt is not set");
          cu.wprintln("ERROR: CIP_Text: " + narrative);
          cu.wprintln("ERROR: CIP_Prompt: " + prompt);

         } else {
            cu.wprintln(narrative);
            cu.wprintln("\n");
                // A default of 2 becomes index 1; the zero-based choice that comes back then picks
                // the entry from choices.
                choice = cu.createChoiceListAndGetValue(prompt, choices, defaultChoice - 1);
            response = choices.elementAt(choice).toString();
         }
        }

        else if (type.equals("yesno")) {
          if (prompt.equals("")) {
            cu.wprintln("ERROR: CIP_Prompt is not set");
            cu.wprintln("ERROR: CIP_Prompt: " + prompt);

          } else {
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

        // This runs on every path, so an error branch writes an empty string to the variable named
        // by CIP_VARIABLE.
        InstallConsole.cccp.setVariable(returnVariable, response);
     }

    public String getTitle() {
       return title;
    }
}
