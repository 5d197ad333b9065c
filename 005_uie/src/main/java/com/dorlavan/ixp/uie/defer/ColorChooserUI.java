/*
 * Shared dialog that wraps a Swing color chooser with OK and Cancel buttons. Callers get the one
 * instance from getInstance, preset a color and a listener, then show it. OK passes the chooser's
 * current color to the listener, if one is set, and hides the dialog. Cancel only hides it.
 * Because the same instance is reused, the last color and listener carry over from one showing to
 * the next.
 */
package com.dorlavan.ixp.uie.defer;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.ui.ColorListener;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class ColorChooserUI 
  extends IxpDialog 
{
  private JColorChooser chooser = new JColorChooser();
  private ColorListener listener = null;
  private final ColorChooserUI instance = this;
  private static ColorChooserUI singleton = null;
  private static final Object lock = new Object();
  
  /**
   * Lazy creation under the class lock. The ui argument is used only by the first call; later
   * calls return the existing dialog whatever ui they pass.
   */
  public static synchronized ColorChooserUI getInstance( IxpUI ui ) {
    if ( singleton == null ) {
      singleton = new ColorChooserUI( ui );
    }
    return singleton;
  }  

  private ColorChooserUI( IxpUI ui ) {
    super( ui, UIConstants.COLORCHOOSERUI_TITLE_T );
    getContentPane().setLayout( new BorderLayout() );
    chooser.setBorder( new EtchedBorder() );
    getContentPane().add( chooser, "Center" );
    getContentPane().add( new OkCancel(), "South" );
  }  
  public void setColor( Color value ) {
    chooser.setColor( value );
  } 
  /**
   * Replaces any earlier listener. With null, OK just closes the dialog without reporting a color.
   */
  public void setListener( ColorListener value ) {
    listener = value;
  } 
  
  private ColorListener getListener() {
    return listener;
  } 
  
  class OkCancel extends JPanel {
    JButton okay = new JButton( UIConstants.OKAY_T );
    JButton cancel = new JButton( UIConstants.CANCEL_T );
    
    OkCancel() {
      super( new FlowLayout() );
      add( okay );
      add( cancel );
      setBorder( new EtchedBorder() );
      // The listener is read at click time, so a listener set while the dialog is open still
      // receives the color.
      okay.addActionListener( new ActionListener() {
        public void actionPerformed( ActionEvent event ) {
          if ( getListener() != null ) {
            getListener().colorChosen( chooser.getColor() );
          }
          instance.setVisible( false );
        }
      });
      
      cancel.addActionListener( new ActionListener() {
        public void actionPerformed( ActionEvent event ) {
          instance.setVisible( false );
        }
      });
    }
  }
  
  public void setVisible( boolean isVisible ) {
    super.setVisible( isVisible );  
  }
  
  /**
   * Unboxes before delegating, so passing a null Boolean throws NullPointerException.
   */
  public void setVisible( Boolean isVisible ) {
    super.setVisible( isVisible.booleanValue() );  
  }
}
