/*
 * Starts an SWT shell and its event loop on the main thread, then builds a Swing frame on the
 * event dispatch thread. The frame shows three library components, each in its own JAutoExpandBar
 * group: an auto-complete combo box, a table with a fixed first column and a total line, and a
 * half-size preview of a two-page Printable.
 */
package com.torderio.smartclient.example;

import com.torderio.smartclient.component.JAutoCompleteComboBox;
import com.torderio.smartclient.component.JAutoExpandBar;
import com.torderio.smartclient.component.table.fixedtable.JFixedTable;
import com.torderio.smartclient.plaf.CustomWindowsPopupMenuUI;
import com.torderio.smartclient.print.Preview;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * The library's caller, as an SWT application embedding Swing: the SWT loop runs on the main
 * thread, and a Swing frame shows each component in a group of a JAutoExpandBar.
 */
public class Example {
    public static void main(String[] args) {
        Display display = new Display();
        Shell shell = new Shell(display);
        shell.setText("SWT shell");
        shell.setSize(240, 120);
        shell.open();
        // Registered before showFrame is queued, so every JPopupMenu it creates, including the
        // table's, is made with CustomWindowsPopupMenuUI.
        UIManager.put("PopupMenuUI", CustomWindowsPopupMenuUI.class.getName());
        // Swing work runs on the event dispatch thread, while the main thread stays in the SWT
        // loop below.
        SwingUtilities.invokeLater(Example::showFrame);
        // Closing the shell ends this loop and main; the Swing frame exits the process on its own
        // through EXIT_ON_CLOSE.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch())
                display.sleep();
        }
    }

    static void showFrame() {
        JAutoExpandBar bar = new JAutoExpandBar();
        JPanel comboPanel = new JPanel();
        comboPanel.add(new JAutoCompleteComboBox(new Object[] { "Beijing", "Shanghai", "Guangzhou", "北京", "上海", "广州" }));
        bar.addGroup("Auto-complete combo box", comboPanel);

        DefaultTableModel model = new DefaultTableModel(30, 12);
        for (int row = 0; row < 30; row++)
            for (int column = 0; column < 12; column++)
                model.setValueAt(column == 0 ? "Row " + (row + 1) : row * column, row, column);
        JFixedTable table = new JFixedTable(model);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setFixedColumnIndex(0);
        // Called with a model column. Column 3 sums 3 times 0 to 29, that is 3 times 435, giving
        // 1305; String.valueOf then parseInt reads the Integer stored as Object.
        table.setTotalLineModel(column -> {
            if (column == 0)
                return "Total";
            int sum = 0;
            for (int row = 0; row < model.getRowCount(); row++)
                sum += Integer.parseInt(String.valueOf(model.getValueAt(row, column)));
            return sum;
        });
        JPopupMenu popup = new JPopupMenu();
        popup.add("Copy");
        popup.add("Paste");
        table.setComponentPopupMenu(popup);
        bar.addGroup("Table with a fixed column", new JScrollPane(table));

        // Answers two pages, 0 and 1, each printing its number in large serif type 40 points below
        // the top of the imageable area.
        Printable printable = (Graphics g, PageFormat format, int pageIndex) -> {
            if (pageIndex >= 2)
                return Printable.NO_SUCH_PAGE;
            g.setFont(new Font(Font.SERIF, Font.BOLD, 36));
            g.drawString("Page " + (pageIndex + 1), (int) format.getImageableX(), (int) format.getImageableY() + 40);
            return Printable.PAGE_EXISTS;
        };
        try {
            // Preview renders its pages when built, so a PrinterException from the Printable comes
            // out here and is rethrown unchecked.
            Preview preview = new Preview(printable);
            preview.setScale(0.5);
            bar.addGroup("Print preview", new JScrollPane(preview));
        } catch (PrinterException e) {
            throw new IllegalStateException(e);
        }

        JFrame frame = new JFrame("smartclient example");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(bar);
        frame.setSize(640, 480);
        frame.setVisible(true);
    }
}
