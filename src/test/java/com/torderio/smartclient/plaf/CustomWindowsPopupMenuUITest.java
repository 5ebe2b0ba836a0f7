/*
 * Runs an SWT display on its own thread and a Swing frame on the event dispatch thread, and shows
 * a JPopupMenu with CustomWindowsPopupMenuUI. It then sends a mouse-down and a move event to an
 * SWT shell. Each must close the popup's window, and a hierarchy listener checks that the hide
 * happens on the event dispatch thread.
 */
package com.torderio.smartclient.plaf;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.HierarchyEvent;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class CustomWindowsPopupMenuUITest {
    private Display display;

    private Shell shell;

    @Test
    void aSwtMouseDownOrMoveClosesThePopupOnTheEventDispatchThread() throws Exception {
        CountDownLatch ready = new CountDownLatch(1);
        // SWT needs its display created and used on one thread, which then runs the event loop
        // until the display is disposed.
        Thread swt = new Thread(() -> {
            display = new Display();
            shell = new Shell(display);
            ready.countDown();
            while (!display.isDisposed()) {
                if (!display.readAndDispatch())
                    display.sleep();
            }
        });
        swt.start();
        // The latch also makes the display and shell fields written on that thread visible here.
        ready.await();
        JFrame frame = new JFrame();
        AtomicBoolean hiddenOffTheEventThread = new AtomicBoolean();
        try {
            SwingUtilities.invokeAndWait(() -> {
                frame.setSize(200, 200);
                frame.setVisible(true);
            });
            for (int type : new int[] { SWT.MouseDown, SWT.Move }) {
                AtomicReference<Window> window = new AtomicReference<>();
                SwingUtilities.invokeAndWait(() -> {
                    JPopupMenu menu = new JPopupMenu();
                    menu.setUI(new CustomWindowsPopupMenuUI());
                    menu.add("Item");
                    // Records a show or hide that happens off the event dispatch thread; the flag
                    // is read after each round.
                    menu.addHierarchyListener(e -> {
                        if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0
                                && !SwingUtilities.isEventDispatchThread())
                            hiddenOffTheEventThread.set(true);
                    });
                    menu.show(frame.getContentPane(), 10, 10);
                    window.set(SwingUtilities.getWindowAncestor(menu));
                    assertTrue(window.get().isShowing());
                });
                // The filters were queued on the display by show(), ahead of this event.
                display.syncExec(() -> shell.notifyListeners(type, new Event()));
                // invokeAndWait queues behind work already posted to the event queue, so the hide
                // has had its turn by this check.
                SwingUtilities.invokeAndWait(() -> assertFalse(window.get().isShowing()));
                assertFalse(hiddenOffTheEventThread.get());
            }
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
            // Disposing on the display's own thread ends its loop, which join then waits for.
            display.asyncExec(display::dispose);
            swt.join();
        }
    }
}
