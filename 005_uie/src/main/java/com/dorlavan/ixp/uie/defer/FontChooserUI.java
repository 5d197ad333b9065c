/*
 * Shared font-picking dialog. A list of the font families installed in the local graphics
 * environment and a vertical size slider feed fontName and fontSize. Each change rebuilds a
 * plain-style Font and applies it to a sample label. setCurrentFont(Font) lets a caller preset
 * both controls. OK passes the last built Font to the listener and hides the dialog, while Cancel
 * only hides it. getInstance creates one instance lazily and reuses it, so the selection and
 * listener persist between showings. fontList and slider are field-initialized before the
 * constructor body runs, which lets the inner panels configure them and attach listeners.
 */
package com.dorlavan.ixp.uie.defer;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.ui.FixedWidthPanel;
import com.dorlavan.ixp.ui.FontListener;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FontChooserUI 
  extends IxpDialog 
{
  private FontListener listener = null;
  private final String sampleText = "AaBbCc 1234567890";
  private JLabel sampleTextLabel = new JLabel( sampleText );
  private Font currentFont = new Font( "TimesRoman", Font.PLAIN, 12 );  
  private String fontName = "TimesRoman";
  private int fontSize = 10;
  private final FontChooserUI instance;
  private static FontChooserUI singleton = null;
   
  /**
   * Synchronized lazy creation. Only the first caller's ui becomes the owner; later arguments are
   * ignored.
   */
  public static synchronized FontChooserUI getInstance( IxpUI ui ) {
    if ( singleton == null ) {
      singleton = new FontChooserUI( ui );
    }
    return singleton;
  }  
  /**
   * Spans 1 to 30 points and starts at the initial font's size of 12. JSlider clamps any value set
   * outside this range.
   */
  private final JSlider slider = new JSlider( 1, 30, currentFont.getSize() );
  /**
   * Filled once with the family names available when the dialog is built; the list is not
   * refreshed afterwards.
   */
  private JList fontList = new JList( ( GraphicsEnvironment.getLocalGraphicsEnvironment() ).getAvailableFontFamilyNames() );
  public void setListener( FontListener value ) {
    listener = value;
  } 
  
  private FontChooserUI( IxpUI ui ) {
    super( ui, UIConstants.FONTCHOOSERUI_TITLE_T );
    instance = this;
    getContentPane().setLayout( new BorderLayout() );
    getContentPane().add( new MainPanel(), "Center" );
    getContentPane().add( new ControlPanel(), "South" );
    sampleTextLabel.setForeground( Color.black );
  }
  
  /**
   * Selecting the name and moving the slider can each fire their own listeners, which also update
   * the fields and rebuild the font. The explicit calls cover the case where a control already
   * holds that value, so no event fires and the sample would otherwise stay stale.
   */
  public void setCurrentFont( Font font ) {
    fontName = font.getName();
    fontList.setSelectedValue( fontName, true );
    setCurrentFont(); 
    fontSize = font.getSize();
    slider.setValue( fontSize );
    setCurrentFont();
  }    
  
  /**
   * Always builds a PLAIN style. The parent repaint is skipped while the label is not yet inside a
   * container.
   */
  private void setCurrentFont() {  
    currentFont = new Font( fontName, Font.PLAIN, fontSize );
    sampleTextLabel.setFont( currentFont );
    if (sampleTextLabel.getParent() != null) {
      sampleTextLabel.getParent().repaint();
    }  
  }

  private class MainPanel extends JPanel 
  {      
    MainPanel() {
      super( new BorderLayout() );
      setBorder( new EtchedBorder() );
       
      // Keeps the layout's preferred width but fixes the height at 50 pixels, so a large sample
      // size does not grow the sample area.
      JPanel samplePanel = new JPanel( new BorderLayout() ) {
        public Dimension getPreferredSize() {
          return new Dimension( (int)(super.getPreferredSize().getWidth()), 50 ); 
        }  
      };      
      samplePanel.add( sampleTextLabel, "Center" );
      samplePanel.setBorder( new LineBorder( Color.black, 2) );
      sampleTextLabel.setHorizontalAlignment( JLabel.CENTER );
      sampleTextLabel.setVerticalAlignment( JLabel.CENTER );
      sampleTextLabel.setText( sampleText );
      
      add( samplePanel, "North" );
      add( new FontNameChooser(), "West" );
      add( new FontSizeChooser(), "East" );
    }
  }

  private class FontNameChooser 
    extends JPanel 
  {      
    FontNameChooser() {
      super( new BorderLayout() );
      setBorder( new EtchedBorder() );
      JLabel fontLabel = new JLabel( UIConstants.FONT_NAME_T ); 
      fontLabel.setBorder( new LineBorder( Color.black, 1 ) );
      fontLabel.setForeground( Color.black );
      add( fontLabel, "North" );      
      fontList.setBorder( new LineBorder( Color.black, 1 ) );
      fontList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      fontList.addListSelectionListener( new ListSelectionListener() {
        public void valueChanged( ListSelectionEvent event ) {
          // Single selection mode means at most one family name is selected here.
          fontName = (String)( fontList.getSelectedValue() );                                                                
          setCurrentFont();
        }
      });
      add( new JScrollPane( fontList ), "Center" );
    }
  }

  private class FontSizeChooser 
    extends JPanel {      
    FontSizeChooser() {
      super( new BorderLayout() );
      setBorder( new EtchedBorder() );
     
      FixedWidthPanel topPanel = new FixedWidthPanel( 100 );
        
      topPanel.setForeground( Color.black );      
      JLabel sizeLabel = new JLabel( UIConstants.FONT_SIZE_T ); 
      sizeLabel.setBorder( new LineBorder( Color.black, 1 ) );
      sizeLabel.setMinimumSize( new Dimension( 100, 1));
      
      sizeLabel.setForeground( Color.black );      
      topPanel.add( sizeLabel, "Center" );
      add( topPanel, "North" );      
      
      slider.setOrientation( JSlider.VERTICAL );
      slider.setForeground( Color.black );
      slider.setBorder( new LineBorder( Color.black, 1 ) );
      slider.setPaintLabels( true );
      // Snapping with minor ticks of 1 keeps the value on whole point sizes.
      slider.setSnapToTicks( true );
      slider.setPaintTicks( true );
      slider.setMinorTickSpacing( 1 );
      // Labels every 5 points starting at 5: 5, 10, 15, 20, 25, 30.
      slider.setLabelTable( slider.createStandardLabels( 5, 5 ) );
      slider.addChangeListener( new ChangeListener() {
        public void stateChanged( ChangeEvent event ) {
          // Each slider move rebuilds the font immediately, so the sample tracks the size while
          // dragging.
          fontSize = slider.getValue();
          setCurrentFont();
        }
      });
      add( slider, "Center" );
    }
  }

  private class ControlPanel extends JPanel {
    ControlPanel() {
      super( new FlowLayout() );
      JButton okayButton = new JButton( UIConstants.OKAY_T );  
      JButton cancelButton = new JButton( UIConstants.CANCEL_T ); 
      
      cancelButton.addActionListener( new ActionListener() {
        public void actionPerformed( ActionEvent event ) {
          instance.setVisible( false );
        }
      });  
      
      okayButton.addActionListener( new ActionListener() {
        public void actionPerformed( ActionEvent event ) {
          // currentFont is the last font built by setCurrentFont, or the initial 12-point font if
          // nothing has changed yet.
          if ( listener != null ) {
            listener.fontSet( currentFont );
          }
          instance.setVisible( false );
        }
      });  
      add( okayButton );
      add( cancelButton );
    }
  }
  
  /**
   * Boolean overload; a null argument throws NullPointerException on unboxing.
   */
  public void setVisible( Boolean isVisible ) {
    super.setVisible( isVisible.booleanValue() );  
  }
}
