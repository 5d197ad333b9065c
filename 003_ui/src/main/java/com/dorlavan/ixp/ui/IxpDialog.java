/*
 * Wraps a Swing JDialog that is modal and resizable by default, holds its content in a
 * BorderLayout panel, and remembers its last bounds for each dialog class. Static state is shared
 * by all instances: a map from class name to last bounds, updated by a component listener, and a
 * list of shown dialogs whose last entry getTopDialog returns. While a dialog is shown, it
 * registers a window listener on the main frame, so iconifying, restoring or closing the frame
 * hides, reshows or closes it. Showing adds the dialog to the list and the listener to the frame;
 * hiding or dispose removes both.
 */
package com.dorlavan.ixp.ui;

import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.StaticInvocation;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

public class IxpDialog {

  /**
   * Keyed by getClass().getName(), so all instances of one subclass share a single remembered
   * rectangle; clearDimension drops it.
   */
  private final static HashMap BOUNDS_HM = new HashMap();
  /**
   * Holds dialogs in the order they were first shown, and the last element is the top dialog; a
   * dialog appears at most once because setVisiblex checks contains before adding.
   */
  private final static ArrayList dialogAL = new ArrayList();
  public final IxpUI ixpUI;
  private final long constructTime = IxpLog.currentTimeMillis();
  private final static Hashtable frameHT = new Hashtable();
  private final JPanel panel = new JPanel();
  private final JDialog dialog;

  private final WindowListener windowListener;

  private JComponent relativeComponent = null;

  /**
   * Follows setVisible and dispose calls rather than the JDialog's own state, and isVisible
   * reports this flag.
   */
  private boolean visible;


  protected IxpDialog(IxpUI ixpUI, String title) {
    super();
    final IxpDialog ixpDialogInstance =this;
    this.ixpUI = ixpUI;
    // Because dispose is overridden, closing through the title bar, which uses DISPOSE_ON_CLOSE,
    // also removes the dialog from the list and detaches the frame listener.
    this.dialog = new JDialog () {
      public void dispose () {
        dialogAL.remove(ixpDialogInstance);
        JFrame frame = ixpDialogInstance.ixpUI.getFrame();
        if (frame != null) {
          frame.removeWindowListener(ixpDialogInstance.windowListener);
        }
        ixpDialogInstance.visible = false;
        super.dispose();
      }
    };
    panel.setLayout(new BorderLayout());
    dialog.add(panel);
    dialog.setTitle(title);
    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    dialog.setResizable(true);
    dialog.setModal(true);
    
    // Sets the application icons on the frame that getFrameForComponent finds for the dialog,
    // which is built here with no explicit owner.
    JOptionPane.getFrameForComponent(dialog).setIconImages(IxpIcon.ICON_LIST);
    
    // Each move, resize, show or hide overwrites the remembered rectangle, so the next dialog of
    // the same class opens where this one was last left.
    dialog.addComponentListener(new ComponentListener() {
      public void componentResized(ComponentEvent ce) {
        BOUNDS_HM.put(ixpDialogInstance.getClass().getName(), ixpDialogInstance.dialog.getBounds());
      }
      public void componentMoved(ComponentEvent e) {
        BOUNDS_HM.put(ixpDialogInstance.getClass().getName(), ixpDialogInstance.dialog.getBounds());
      }
      public void componentShown(ComponentEvent e) {
        BOUNDS_HM.put(ixpDialogInstance.getClass().getName(), ixpDialogInstance.dialog.getBounds());
      }
      public void componentHidden(ComponentEvent e) {
        BOUNDS_HM.put(ixpDialogInstance.getClass().getName(), ixpDialogInstance.dialog.getBounds());
      }
    });
    
    windowListener = new WindowListener() {
      public void windowOpened(WindowEvent e) {}
      public void windowClosing(WindowEvent e) {}
      // Closing the main frame hides this dialog through setVisible, which also removes it from
      // the list and detaches this listener.
      public void windowClosed(WindowEvent e) { setVisible(false); }
      // Iconify and deiconify act on every dialog in the shared list, not just this one, and call
      // the JDialog directly, so the list and the visible flags stay unchanged.
      public void windowIconified(WindowEvent e) {
        for (int x=0; x<dialogAL.size(); x++) {
          IxpDialog ixpDialog = (IxpDialog)dialogAL.get(x);
          ixpDialog.dialog.setVisible(false);
        }
      }
      public void windowDeiconified(WindowEvent e) {
        for (int x=0; x<dialogAL.size(); x++) {
          IxpDialog ixpDialog = (IxpDialog)dialogAL.get(x);
          ixpDialog.dialog.setVisible(true);
        }
      }
      public void windowActivated(WindowEvent e) {
        if (dialog.isModal()) {
          dialog.toFront();
        }
      }
      public void windowDeactivated(WindowEvent e) {}
    };
  }

  public JRootPane getRootPane() {
    return dialog.getRootPane();
  }

  /**
   * Returns the most recently added shown dialog, or null when none is shown or the list lookup
   * throws.
   */
  public static IxpDialog getTopDialog() {
    try {
      if (dialogAL.size() == 0) {
        return null;
      }
      return (IxpDialog)dialogAL.get(dialogAL.size() - 1);
    }
    catch (RuntimeException re) {
      System.out.println("getTopDialog():" + re.getMessage());
      return null;
    }
  }

  /**
   * Exceptions from the show or hide sequence are printed and swallowed, so callers cannot tell
   * whether the dialog appeared.
   */
  public void setVisible(boolean b) {
    try {
      setVisiblex(b);
    }
    catch (Exception ix) {
      System.out.println("IxpDialog.setVisible():" + ix.getMessage());
    }
  }

  private void setVisiblex(boolean b) {
    if (b && !dialogAL.contains(this)) {
      dialogAL.add(this);
    }
    if (!b) {
      dialogAL.remove(this);
    }

    // The frame listener is attached on show and detached on hide, so frame iconify and close
    // events reach this dialog only while it is shown.
    JFrame frame = ixpUI.getFrame();
    if (b) {
      frame.addWindowListener(windowListener);
    }
    else {
      frame.removeWindowListener(windowListener);
    }

    visible = b;

    if (b) {
      // pack sizes the dialog to its content first, so when no bounds are remembered the centering
      // below uses the packed size.
      dialog.pack();
      Rectangle parentBounds = ixpUI.getDesktopPane().getBounds();
      if (relativeComponent != null) {
        parentBounds = relativeComponent.getBounds();
      }
      Rectangle remeberedBounds = (Rectangle)BOUNDS_HM.get(getClass().getName());
      // A remembered rectangle at exactly (0,0) counts as absent and the dialog is centered
      // instead; for example, bounds 0,0,400,300 fall through to centering.
      if (remeberedBounds != null && remeberedBounds.x ==0 && remeberedBounds.y==0) {
        remeberedBounds = null;
      }
      // With usable remembered bounds, the dialog is shown at them and the method returns early,
      // skipping setLocationRelativeTo.
      if (remeberedBounds != null) {
        dialog.setBounds(remeberedBounds);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              try {
                dialog.repaint();
              }
              catch(NullPointerException npe) {
                //do nothing
              }
            }
          });
        dialog.setVisible(true);
        return;
      }
      else {
        // getBounds can return the rectangle object stored in the shared map, and then the
        // centering below changes that stored object in place.
        Rectangle rect = getBounds();
        // Centers inside the parent when the parent is larger, otherwise aligns to the parent's
        // edge: a parent at x=0 that is 1000 wide and a dialog 400 wide give x=0+(1000-400)/2=300,
        // while a 1200-wide dialog gets x=0.
        if (parentBounds.width > rect.width) {
          rect.x = parentBounds.x +(parentBounds.width - rect.width)/2;
        }
        else {
          rect.x = parentBounds.x;
        }
        if (parentBounds.height > rect.height) {
          rect.y = parentBounds.y +(parentBounds.height - rect.height)/2;
        }
        else {
          rect.y = parentBounds.y;
        }
        dialog.setBounds(rect);
      }
      // setLocationRelativeTo decides the final position, so the rectangle computed above mainly
      // sets the size.
      if (relativeComponent != null) {
        dialog.setLocationRelativeTo(relativeComponent);
      }
      else {
        dialog.setLocationRelativeTo(ixpUI.getFrame());
      }

    }
    // The repaint is queued before dialog.setVisible because setVisible(true) on a modal dialog
    // does not return until the dialog is hidden.
    if (b) {
      SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            try {
              dialog.repaint();
            }
            catch(NullPointerException npe) {
              //do nothing
            }
          }
        });
    }
    dialog.setVisible(b);

  }

  public void dispose() {
    dialog.dispose();
  }


  public boolean isModal() {
    return dialog.isModal();
  }

  public boolean isVisible() {
   return visible;
  }

  public Object uipost(Class beanClass, String methodName, Object[] args, String title, String okButton, String cancelButton, Object rollback) {
    return UIPost.post(ixpUI, beanClass, methodName, args, title, okButton, cancelButton, rollback);
  }

  /**
   * Same call with a null rollback.
   */
  public Object uipost(Class beanClass, String methodName, Object[] args, String title, String okButton, String cancelButton) {
    return uipost(beanClass, methodName, args, title, okButton, cancelButton, null);
  }

  /**
   * Unlike uipost, this runs a StaticInvocation directly and lets IxpException reach the caller.
   */
  public Object post(Class beanClass, String methodName, Object[] args) throws IxpException {
    return new StaticInvocation(ixpUI, beanClass, methodName, args).post();
  }

  /**
   * Gives the class name plus construction time, so a dialog class Foo built at millisecond 1000
   * prints Foo_1000, and instances built at different milliseconds print differently.
   */
  public String toString() {
    return this.getClass().getName() + '_' + constructTime;
  }

  public IxpUI getIxpUI() {
    return this.ixpUI;
  }

  public UIContext getUIContext() {
    return ixpUI.getUIContext();
  }

  public void showStatus(String message) {
    ixpUI.showStatus(message);
  }

  public JPanel getContentPane() {
    return panel;
  }


  public void setPreferredSize(Dimension dim) {
    getContentPane().setPreferredSize(dim);
  }


  public void setTitle(String title) {
    dialog.setTitle(title);
  }

  public User getUser() {
    return ixpUI.getUser();
  }

  public void setModal(boolean b) {
    dialog.setModal(b);
  }

  /**
   * Prefers the class-wide remembered rectangle, returning the stored object itself, and falls
   * back to the live dialog bounds.
   */
  public Rectangle getBounds() {
    Rectangle bounds = (Rectangle)BOUNDS_HM.get(getClass().getName());
    if (bounds != null) {
      return bounds;
    }
    else {
      return dialog.getBounds();
    }
  }

  public JDialog getDialog() {
    return dialog;
  }

  public JComponent getRelativeComponent() {
    return relativeComponent;
  }

  /**
   * Forgets the remembered bounds for a class, so its next dialog is packed and centered again.
   */
  public static void clearDimension(Class c) {
    BOUNDS_HM.remove(c.getName());
  }

  public void setRelativeComponent(JComponent relativeComponent) {
    this.relativeComponent = relativeComponent;
  }
}
