/*
 * Pairs an environment variable name with a text field. The field shows the name as its titled
 * border and keeps a tooltip in step with its text.
 */
package com.dorlavan.ixp.uiat.instance;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * Simple UI component for environment variables.
 */
public class EnvironmentTuple {

  private final String variable;
  private final JTextField textField = new JTextField(70);

  public EnvironmentTuple(String s) {
    Font f1 = textField.getFont();
    Font f2 = new Font(f1.getName(), Font.PLAIN, f1.getSize() - 1);
    // The tooltip is refreshed on key pressed, typed and released. The release event comes after
    // the key's edit, so the tooltip ends up matching the text.
    textField.addKeyListener(new KeyListener() {

      public void keyTyped(KeyEvent e) {
        setToolTip();
      }

      public void keyReleased(KeyEvent e) {
        setToolTip();
      }

      public void keyPressed(KeyEvent e) {
        setToolTip();
      }
    });
    variable = s;
    textField.setBorder(new TitledBorder(new LineBorder(Color.black), s));
  }

  /**
   * setToolTip casts the field's border to TitledBorder, so a border set here must be a
   * TitledBorder. Otherwise the next key event or setTextField call throws ClassCastException.
   */
  public void setBorder(Border border) {
    textField.setBorder(border);
  }

  public String getVariable() {
    return variable;
  }

  public JTextField getTextField() {
    return textField;
  }

  public void setTextField(String t) {
    textField.setText(t);
    setToolTip();
  }
  
  private void setToolTip(){
    // A line break follows each colon, so "a:b" shows "a:" and then "b" on its own line, under the
    // bold border title.
    String text = textField.getText().replace(":", ":<br>");
    TitledBorder border = (TitledBorder) textField.getBorder();
    textField.setToolTipText("<html><body width=400><b>"+border.getTitle()+"<br></b>" + text + "</body></html>");
  }
}
