/*
 * A console prompt that asks the user for one value and stores it in the installer variable named
 * by $CIP_VARIABLE$. The fields are read from the console proxy when the object is built. setup
 * fetches the ConsoleUtils service, works out the default choice and fills the choice list, and
 * executeConsoleAction relies on all three. executeConsoleAction shows a numbered list, a yes/no
 * question or a text prompt depending on $CIP_Type$, then writes the answer into the return
 * variable.
 */
package com.lanvadex;

import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.StringTokenizer;
import java.util.Vector;

public class conmmuserdialog extends CustomCodeConsoleAction {

    /**
     * This stays null until setup runs, and every output in executeConsoleAction goes through it.
     */
    private ConsoleUtils consoleUtils;

    /**
     * Entries are added only by setup when the type is list, in the order they appear in
     * $CIP_List$.
     */
    private Vector choices = new Vector();
    /**
     * This default is 1-based, and executeConsoleAction subtracts 1 before using it as a list
     * index.
     */
    private int defaultChoice;

    private String title = InstallConsole.cccp.getValue( "conmmuserdialog.title" );
    private String narrative = InstallConsole.cccp.getValue( "conmmuserdialog.narrative" );   
    private String prompt = InstallConsole.cccp.getValue( "conmmuserdialog.prompt" );
    
    /**
     * These substitutions run at construction, so they take the variable values from when the
     * object is built, not from when it executes.
     */
    private String type = InstallConsole.cccp.substitute( "$CIP_Type$" );
    private String values = InstallConsole.cccp.substitute( "$CIP_List$" );
    private String returnVariable = InstallConsole.cccp.substitute( "$CIP_VARIABLE$" );
    private String defaultChoiceValue = InstallConsole.cccp.substitute( "$CIP_DEFAULT$" );

    public boolean setup() {

        boolean result = true;
        consoleUtils = (ConsoleUtils) InstallConsole.cccp.getService(
            ConsoleUtils.class );


        // defaultChoiceValue will set the default item. which is 1- based instead of 0-based.
        if( defaultChoiceValue.equals("") ) {
            defaultChoice = 1;
        } else {
            defaultChoice = ( Integer.parseInt( defaultChoiceValue ) );
        }        

        try {
            if( type.equals( "list" ) ) {
                if( !values.equals( "" ) ) {
                    // StringTokenizer skips empty tokens and keeps spaces. For example, "a,,b, c"
                    // yields "a", "b" and " c".
                    StringTokenizer st = new StringTokenizer( values, "," );

                    while( st.hasMoreTokens() ) {
                        choices.addElement( st.nextToken() );
                    }
                } else {
                    consoleUtils.wprintln( "ERROR: CIP_List is not set" );
                    consoleUtils.wprintln( "ERROR: CIP_List: " + values );
                    // Only the list type with an empty $CIP_List$ makes setup return false; the
                    // other types return true without reading the list.
                    result = false;
                }
            }
        } catch( NullPointerException npe ) {
            npe.printStackTrace();
        }

        return result;
    }

    public void executeConsoleAction() throws PreviousRequestException {
        String value = "";
        String adminName = "";

        if( type.equals("list") ) {
            if( !narrative.equals("") && !prompt.equals("")) {

                consoleUtils.wprintln (narrative);
                consoleUtils.wprintln ("\n");

                // With $CIP_DEFAULT$ = 2, defaultChoice is 2 and the default index passed here is
                // 1. The returned index reads choices directly, so the stored value is the entry's
                // text, not its number.
                int choiceListValue = consoleUtils.createChoiceListAndGetValue (prompt, choices, defaultChoice-1);
                value = choices.elementAt( choiceListValue ).toString();

            } else {
                consoleUtils.wprintln( "ERROR: CIP_Text CIP_Prompt is not set" );
                consoleUtils.wprintln( "ERROR: CIPDlg_Text: " + narrative );
                consoleUtils.wprintln( "ERROR: CIPDlg_Prompt: " + prompt );
            }
        } else if( type.equals("yesno") ) {
            if( prompt.equals("") ) {
                consoleUtils.wprintln( "ERROR: CIP_Prompt is not set" );
                consoleUtils.wprintln( "ERROR: CIP_Prompt: " + prompt );
            } else {
                // The boolean answer is stored as the text "true" or "false".
                value = String.valueOf( consoleUtils.promptAndYesNoChoice( prompt ) );
            }
        } else { //text
            if( !narrative.equals ("") && !prompt.equals ("") ) {
                adminName = "admin";
                consoleUtils.wprintln( narrative );
                consoleUtils.wprintln( "\n" );
                
                value = consoleUtils.promptAndGetValue( prompt, true );
                
                // Only a prompt of exactly one space replaces the typed answer with "admin"; any
                // other prompt keeps what was entered.
                if (prompt.equals(" ")) {
                    value = adminName;
                }                        
                
            } else {
                consoleUtils.wprintln( "ERROR: CIP_Text or CIP_Prompt is not set" );
                consoleUtils.wprintln( "ERROR: CIP_Text: " + narrative );
                consoleUtils.wprintln( "ERROR: CIP_Prompt: " + prompt );
            }
        }
        // This runs after every branch, so a branch that only printed an error stores an empty
        // string.
        InstallConsole.cccp.setVariable( returnVariable, value );
    }

    public String getTitle() {
        return title;
    }

}
