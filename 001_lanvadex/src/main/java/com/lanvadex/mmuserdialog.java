/*
 * Shows an installer panel asking for a user name and a password typed twice, built from either
 * AWT or Swing widgets depending on the INSTALLER_UI variable. setupUI loads the labels and
 * minimum length from localized resources or installer variables, lays out the fields, and records
 * that it ran so a later call clears the old widgets first. okToContinue reads whichever widget
 * set was built and, only if the two passwords match and meet the minimum length, stores them in
 * the PASSWORD and USERNAME variables; otherwise getOkWindow shows a modal message and empties all
 * three fields. The UI setting is read again on each call, so it must match what setupUI saw.
 */
package com.lanvadex;

import com.zerog.awt.ZGStandardDialog;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class mmuserdialog extends CustomCodePanel {

  private String CP_Locales;
  /**
   * Minimum password length; keeps its previous value, 0 on first use, when the configured text is
   * not a number.
   */
  private int minLength;
  /**
   * Only one of the AWT field group or the Swing j-prefixed group is created per setup; the other
   * stays null.
   */
  private Label label1;
  private Label label2;
  private TextField passwordField1;
  private TextField passwordField2;
  private TextField userNameField;
  private Label label3;
  private JLabel jtext_1;
  private JLabel jlabel1;
  private JLabel jlabel2;
  private JPasswordField jpasswordField1;
  private JPasswordField jpasswordField2;
  private JLabel jlabel3;
  private JTextField juserNameField;
  private String title;
  private String label_1;
  private String label_2;
  private String text;
  private String min;
  private String dialogTitle;
  private String dialogText;
  private String label_3;
  CustomCodePanelProxy ccpp;
  /**
   * Set at the end of a successful setupUI so a repeat call removes the components added before
   * and rebuilds them.
   */
  private boolean isSetup = false;
  GUIAccess gui;
  Frame f;

  private String minText;
  public boolean setupUI(CustomCodePanelProxy ccpp) {

    System.out.println("PasswordConfirmationPanel...");
    if (isSetup) {
      removeAll();
    }

    gui = (GUIAccess) ccpp.getService(
                      GUIAccess.class);
    f = gui.getFrame();

    this.ccpp = ccpp; 
    
    
    CP_Locales = ccpp.substitute("$CP_LOCALES_ENABLE$");
    if (CP_Locales.equalsIgnoreCase("true")) {
      // In the localized branch no fallbacks are applied, so an empty resource string shows as an
      // empty label, and minText comes straight from resources instead of being built from
      // minLength.
      minText = ccpp.getValue("ConfirmationPanel.minText");
      title = ccpp.getValue("ConfirmationPanel.title");
      label_1 = ccpp.getValue("ConfirmationPanel.label_1");
      label_2 = ccpp.getValue("ConfirmationPanel.label_2");
      dialogTitle = ccpp.getValue("ConfirmationPanel.dialogTitle");
      dialogText = ccpp.getValue("ConfirmationPanel.dialogText");
      min = ccpp.getValue("ConfirmationPanel.min");
      label_3 = ccpp.getValue("ConfirmationPanel.label_3");
      text = ccpp.getValue("ConfirmationPanel.text");
      
         // Empty means no minimum; a value such as "8" rejects passwords shorter than eight
         // characters.
         if (min.equals("")){
	      minLength= 0;
         }
         else {
	     // A non-numeric value is only logged, leaving minLength unchanged.
	     try {
	     minLength = Integer.parseInt(min);
	     }catch(NumberFormatException e){
		System.err.println("PasswordConfirmation Error: Minimun Passord Length is invalid - " + min);
	     }    
         }
     }

     else {
      // The non-localized branch reads paneluserdialog keys, echoes each to standard output, then
      // fills any empty one with built-in English text.
      label_2 = this.ccpp.getValue("paneluserdialog.label2");
      System.out.println(label_2);
      title = this.ccpp.getValue("paneluserdialog.title");
      System.out.println(title);
      dialogTitle = this.ccpp.getValue("paneluserdialog.dialogTitle");
      System.out.println(dialogTitle);
      dialogText = this.ccpp.getValue("paneluserdialog.dialogText");
      System.out.println(dialogText);
      label_3 = this.ccpp.getValue("paneluserdialog.label3");
      System.out.println(label_3);
      label_1 = this.ccpp.getValue("paneluserdialog.label1");
      System.out.println(label_1);
      
      // Here the length and intro text come from installer variables rather than resources.
      min = ccpp.substitute("$PASSWORD_MIN_LENGTH$");
      text = ccpp.substitute("$PASSWORD_TEXT$");
   
      
      if (title.equals("")){
        title = "Password Confirmation";
     }
      
      if (label_1.equals("")){
        label_1 = "Enter a Password: ";
      }
      
      if (label_2.equals("")){
        label_2 = "Confirm: ";
	     
      }
      
      if (label_3.equals("")){
        label_3 = "User Name: ";
	     
      }
      if (dialogTitle.equals("")){
        dialogTitle = "Password Error";
      }
      
      if (dialogText.equals("")){
        dialogText = "Your passwords do not match!";
      }
      
      if (min.equals("")){
	      minLength= 0;
      }
      
      else {
	     try {
	      minLength = Integer.parseInt(min);
	     }catch(NumberFormatException e){
		System.err.println("PasswordConfirmation Error: Minimun Passord Length is invalid - " + min);
	     }
      }
      // Built after parsing, so PASSWORD_MIN_LENGTH "6" gives "Your password must contain at least
      // 6 characters!"; an invalid number leaves the unchanged minLength in the message.
      minText = "Your password must contain at least " + minLength + " characters!";
     }
      

    // One constraints object is reused for every component; each step overwrites only the fields
    // it sets, so fill, weightx and anchor carry over from earlier components.
    GridBagLayout gbLayout = new GridBagLayout();
    GridBagConstraints gbConstraints = new GridBagConstraints(); 
    
    setLayout( gbLayout );
    
    // The comparison ignores case; any value other than AWT or SWING makes setupUI return false
    // without setting isSetup.
    if (ccpp.substitute("$INSTALLER_UI$").equalsIgnoreCase("AWT")){
			System.out.println("PasswordConfirmation UI: " + ccpp.substitute("$INSTALLER_UI$"));
			Label textLabel = new Label(text, Label.CENTER );
			gbConstraints.fill = GridBagConstraints.HORIZONTAL;
			gbConstraints.weightx = 0.5;
			gbConstraints.gridx = 0;
			gbConstraints.gridy = 0;
			gbConstraints.gridheight = 5;
			gbConstraints.gridwidth = 2;
			gbConstraints.insets = new Insets( 30, 0, 40, 0 );
			gbConstraints.anchor = GridBagConstraints.CENTER;
			gbLayout.setConstraints( textLabel, gbConstraints );
		
			add( textLabel );
		
			// Rows 4, 6 and 8 hold the user name, password and confirmation pairs, labels in
			// column 0 and fields in column 1; row numbers with no components take no height in
			// GridBagLayout.
			label3 = new Label(label_3 , Label.CENTER );
			gbConstraints.fill = GridBagConstraints.NONE;
			gbConstraints.gridx = 0;
			gbConstraints.gridy = 4;
			gbConstraints.gridheight = 1;
			gbConstraints.gridwidth = 1;
			gbConstraints.insets = new Insets( 20, 5, 0, 10 );
			gbLayout.setConstraints( label3, gbConstraints );
		
			add( label3 );
		
			userNameField = new TextField( "" );
			userNameField.setColumns( 20 );
			userNameField.setBackground( Color.white );
			gbConstraints.gridx = 1;
			gbConstraints.gridy = 4;
			gbConstraints.gridheight = 1;
			gbConstraints.gridwidth = 1;
			gbConstraints.insets = new Insets( 20, 10, 0, 5 );
			gbLayout.setConstraints( userNameField, gbConstraints );
		
			add( userNameField );
		
			label1 = new Label(label_1  );
			gbConstraints.fill = GridBagConstraints.NONE;
			gbConstraints.gridx = 0;
			gbConstraints.gridy = 6;
			gbConstraints.gridheight = 1;
			gbConstraints.gridwidth = 1;
			gbConstraints.insets = new Insets( 20, 5, 0, 10 );
			gbLayout.setConstraints( label1, gbConstraints );
		
			add( label1 );
			
			passwordField1 = new TextField( "" );
			passwordField1.setColumns( 20 );
			// The echo character masks what is typed, as an AWT TextField has no separate password
			// type.
			passwordField1.setEchoChar( '*' );
			passwordField1.setBackground( Color.white );
			gbConstraints.gridx = 1;
			gbConstraints.gridy = 6;
			gbConstraints.gridheight = 1;
			gbConstraints.gridwidth = 1;
			gbConstraints.insets = new Insets( 20, 10, 0, 5 );
			gbLayout.setConstraints( passwordField1, gbConstraints );
		
			add( passwordField1 );
			
			label2 = new Label(label_2 );
			gbConstraints.gridx = 0;
			gbConstraints.gridy = 8;
			gbConstraints.gridheight = 1;
			gbConstraints.gridwidth = 1;
			gbConstraints.insets = new Insets( 20, 5, 0, 10 );
			gbLayout.setConstraints( label2, gbConstraints );
		
			add( label2 );
			
			passwordField2 = new TextField( "" );
			passwordField2.setColumns( 20 );
			passwordField2.setEchoChar( '*' );
			passwordField2.setBackground( Color.white );
			gbConstraints.gridx = 1;
			gbConstraints.gridy = 8;
			gbConstraints.gridheight = 1;
			gbConstraints.gridwidth = 1;
			gbConstraints.insets = new Insets( 20, 10, 0, 5 );
			gbLayout.setConstraints( passwordField2, gbConstraints );
		
			add( passwordField2 );
  }  
  
  else if (ccpp.substitute("$INSTALLER_UI$").equalsIgnoreCase("SWING")){

			System.out.println("PasswordConfirmation UI : " + ccpp.substitute("$INSTALLER_UI$"));
			jtext_1 = new JLabel(text, JLabel.CENTER  );
			// Swing labels copy the installer frame's font and foreground so the panel matches the
			// frame; the intro text uses the bold form of that font.
			jtext_1.setFont( new Font( f.getFont().getName(), Font.BOLD, f.getFont().getSize() ) );
			jtext_1.setForeground( f.getForeground() );
			gbConstraints.fill = GridBagConstraints.BOTH;
			gbConstraints.weightx = 0.0;
			gbConstraints.gridx = 0;
			gbConstraints.gridy = 0;
			gbConstraints.gridheight = 5;
			gbConstraints.gridwidth = 2;
			gbConstraints.insets = new Insets( 20, 0, 30, 0 );
			gbConstraints.anchor = GridBagConstraints.CENTER;
			gbLayout.setConstraints( jtext_1, gbConstraints );
		
			add( jtext_1 );
		
			jlabel3 = new JLabel(label_3 );
			jlabel3.setFont( f.getFont() );
			jlabel3.setForeground( f.getForeground() );
			gbConstraints.weightx = 0.0;
			gbConstraints.gridx = 0;
			gbConstraints.gridy = 4;
			gbConstraints.gridheight = 1;
			// RELATIVE makes the label next-to-last in its row and REMAINDER on the field makes it
			// last, so each label and field pair fills one row.
			gbConstraints.gridwidth = GridBagConstraints.RELATIVE;
			gbConstraints.insets = new Insets( 20, 5, 0, 10 );
			gbLayout.setConstraints( jlabel3, gbConstraints );
		
			add( jlabel3 );
		
			juserNameField = new JTextField(20 );
			juserNameField.setMargin( new Insets( 2, 3, 2, 3 ) );
			gbConstraints.gridx = 1;
			gbConstraints.gridy = 4;
			gbConstraints.gridheight = 1;
			gbConstraints.gridwidth = GridBagConstraints.REMAINDER;
			gbConstraints.insets = new Insets( 20, 10, 0, 5 );
			gbLayout.setConstraints( juserNameField, gbConstraints );
		
			add( juserNameField );
		
			jlabel1 = new JLabel(label_1 );
			jlabel1.setFont( f.getFont() );
			jlabel1.setForeground( f.getForeground() );
			gbConstraints.weightx = 0.0;
			gbConstraints.gridx = 0;
			gbConstraints.gridy = 6;
			gbConstraints.gridheight = 1;
			gbConstraints.gridwidth = GridBagConstraints.RELATIVE;
			gbConstraints.insets = new Insets( 20, 5, 0, 10 );
			gbLayout.setConstraints( jlabel1, gbConstraints );
		
			add( jlabel1 );
		
			jpasswordField1 = new JPasswordField(20 );
			jpasswordField1.setMargin( new Insets( 2, 3, 2, 3 ) );
			jpasswordField1.setEchoChar( '*' );
			gbConstraints.gridx = 1;
			gbConstraints.gridy = 6;
			gbConstraints.gridheight = 1;
			gbConstraints.gridwidth = GridBagConstraints.REMAINDER;
			gbConstraints.insets = new Insets( 20, 10, 0, 5 );
			gbLayout.setConstraints( jpasswordField1, gbConstraints );
		
			add( jpasswordField1 );
		
			jlabel2 = new JLabel(label_2 );
			jlabel2.setFont( f.getFont() );
			jlabel2.setForeground( f.getForeground() );
			gbConstraints.weightx = 0.0;
			gbConstraints.gridx = 0;
			gbConstraints.gridy = 8;
			gbConstraints.gridheight = 1;
			gbConstraints.gridwidth = GridBagConstraints.RELATIVE;
			gbConstraints.insets = new Insets( 20, 5, 0, 10 );
			gbLayout.setConstraints( jlabel2, gbConstraints );
		
			add( jlabel2 );
			
			jpasswordField2 = new JPasswordField(20 );
			jpasswordField2.setMargin( new Insets( 2, 3, 2, 3 ) );
			jpasswordField2.setEchoChar( '*' );
			gbConstraints.gridx = 1;
			gbConstraints.gridy = 8;
			gbConstraints.gridheight = 1;
			gbConstraints.gridwidth = GridBagConstraints.REMAINDER;
			gbConstraints.insets = new Insets( 20, 10, 0, 5 );
			gbLayout.setConstraints( jpasswordField2, gbConstraints );
		
			add( jpasswordField2 );
			System.out.println("layout: "  +  gbLayout.toString());
  }
  
  else {
    System.err.println("PasswordConfirmation: Invalid INSTALL_UI setting");
    return false;
  }
  
    isSetup = true;

    return true;
  }

  /**
   * Blocks on a modal dialog showing the given message under dialogTitle, then clears the user
   * name and both password fields so everything is typed again. The dialog is disposed only when
   * getLastButtonPressed returns 1, while the fields are cleared whichever button closed it.
   */
  public void getOkWindow(String prompt) {	
		ZGStandardDialog passwordOk = new ZGStandardDialog(f, prompt, "");
		passwordOk.setTitle(dialogTitle);
		passwordOk.setDefaultButtonLabel("OK");
                passwordOk.setModal(true);
		passwordOk.show();
		int iPasswordOk = passwordOk.getLastButtonPressed();
		if (iPasswordOk == 1) {
          passwordOk.dispose();
		}
		
			// Picks the widget set by the same INSTALLER_UI test as setupUI; with any other value
			// nothing is cleared.
			if (ccpp.substitute("$INSTALLER_UI$").equalsIgnoreCase("AWT")){
				passwordField1.setText("");
				passwordField2.setText("");
				userNameField.setText("");
      }
      
      else if (ccpp.substitute("$INSTALLER_UI$").equalsIgnoreCase("SWING")){
				jpasswordField1.setText("");
				jpasswordField2.setText("");
				juserNameField.setText("");
      }
      
      else {
        System.err.println("PasswordConfirmation: Invalid INSTALL_UI setting");
      }
		}  
    /**
     * Nothing is refreshed when the panel is shown again, so fields keep their text.
     */
    public void panelIsDisplayed() { 
  }

  /**
   * Called when the user tries to leave the panel; true is returned only after the credentials are
   * stored, and false keeps the panel showing after an error dialog.
   */
  public boolean okToContinue() {
      
      String password1 = "";
      String password2 = "";
      String username = " ";

    if (ccpp.substitute("$INSTALLER_UI$").equalsIgnoreCase("AWT")){
      password1=passwordField1.getText();
      password2=passwordField2.getText();
      username=userNameField.getText();
    }
    else if (ccpp.substitute("$INSTALLER_UI$").equalsIgnoreCase("SWING")){
      password1=jpasswordField1.getText();
      password2=jpasswordField2.getText();
      username=juserNameField.getText();
     } else {
       System.err.println("PasswordConfirmation: Invalid INSTALL_UI setting");
      }
     
    // The match is checked before the length, so "abc" and "abd" report the mismatch text even if
    // both are too short; with minLength 6, "abc" twice reports minText.
    if (password1.equals(password2)) {
      if(password1.length() >= minLength){
	      // The user name is stored as typed, even when empty; only the password is checked.
	      ccpp.setVariable("PASSWORD", password1);
	      ccpp.setVariable("USERNAME", username);
	      return true;
	    }
      else {
	      getOkWindow(minText);
	    }
    }else {
      getOkWindow(dialogText);
    }
    return false;
                       
  }
       
  /**
   * Returns the title loaded by setupUI, which is null before the first call.
   */
  public String getTitle() {
    return title;
  }
}
