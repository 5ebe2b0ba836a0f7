/*
 * A Windows popup menu UI whose popups close when SWT reports a window move or mouse press
 * anywhere on the default display. getPopup wraps each menu in a CustomPopup. show registers that
 * popup as a display-wide filter on the SWT thread, and hide removes it there. The filter callback
 * hands the hide back to the Swing event thread, so control passes between the two threads in both
 * directions.
 */
package com.torderio.smartclient.plaf;

import com.sun.java.swing.plaf.windows.WindowsPopupMenuUI;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.Popup;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class CustomWindowsPopupMenuUI extends WindowsPopupMenuUI {

  public static ComponentUI createUI(final JComponent c) {
    return new CustomWindowsPopupMenuUI();
  }

  /**
   * The popup is built directly rather than through PopupFactory, so every menu gets the SWT-aware
   * hiding below.
   */
  public Popup getPopup(final JPopupMenu popupMenu, int x, final int y) {
     return new CustomPopup(popupMenu.getInvoker(), popupMenu, x, y);
  }


  /**
   * class CustomPopup 重写隐藏方法
   */
  class CustomPopup extends Popup implements Listener{
    
    public CustomPopup(final Component owner, final Component contents, final int ownerX,
        final int ownerY) {
      super(owner, contents, ownerX, ownerY);
    }

    public void show() {
      super.show();
      // SWT filters must be added on the display's own thread, so registration is queued there.
      // Events that arrive before it runs do not close the popup.
      Display.getDefault().asyncExec(new Runnable() {
        public void run() {
          final Display display = Display.getDefault();
          display.addFilter(SWT.Move, CustomPopup.this);
          display.addFilter(SWT.MouseDown, CustomPopup.this);
        }
      });
    }

    public void hide() {
      super.hide();
      // Removal is queued on the SWT thread for the same reason, mirroring show.
      Display.getDefault().asyncExec(new Runnable() {
        public void run() {
          final Display display = Display.getDefault();
          display.removeFilter(SWT.Move, CustomPopup.this);
          display.removeFilter(SWT.MouseDown, CustomPopup.this);
        }
      });
    }

    /**
     * Any SWT Move or MouseDown anywhere on the display hides this popup on the event dispatch
     * thread.
     */
    public void handleEvent(final Event event) {
      // Each matching event queues its own hide, so a burst of events can call hide several times.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          hide();
        }
      });

    }
  }
}
