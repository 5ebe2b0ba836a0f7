/*
 * Puts a 50-row, 3-column JGroupableTable in a scroll pane and paints its visible part into an
 * image, recording where the total line's cells are drawn. It checks that the line sits at the
 * visible bottom while scrolled and falls under the last row when the table fits. It also checks
 * that the line's height counts in the preferred height of table and row header.
 */
package com.torderio.smartclient.component.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class JGroupableTableTest {
    private JFrame frame;

    private final JGroupableTable table = new JGroupableTable(new DefaultTableModel(50, 3));

    private final JScrollPane scrollPane = new JScrollPane(table);

    /** Notes the text and the y of each total line cell it paints. */
    private final List<String> painted = new ArrayList<>();

    @AfterEach
    void dispose() throws Exception {
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    private void show(int height) {
        table.setTotalLineModel(column -> "T" + column);
        // getY is the y at which the renderer was placed for the cell being painted.
        table.setTotalLineCellRenderer(new DefaultTotalLineCellRenderer() {
            public void paint(Graphics g) {
                painted.add(getText() + "@" + getY());
                super.paint(g);
            }
        });
        frame = new JFrame();
        frame.add(scrollPane);
        frame.setSize(300, height);
        frame.setVisible(true);
        frame.validate();
    }

    /** Paints the visible part of the table into an image and answers the y the line should have. */
    private int paintVisible() {
        Rectangle view = scrollPane.getViewport().getViewRect();
        Graphics2D g = new BufferedImage(view.width, view.height, BufferedImage.TYPE_INT_RGB).createGraphics();
        // Shifting by the view's origin and clipping to it makes the table paint only the visible
        // rows, as the viewport would.
        g.translate(-view.x, -view.y);
        g.setClip(view);
        painted.clear();
        table.paint(g);
        return view.y + view.height - table.getTotalLineHeight();
    }

    @Test
    void theTotalLineStaysAtTheVisibleBottomWhileTheTableScrolls() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            show(200);
            int y = paintVisible();
            assertTrue(painted.containsAll(List.of("T0@" + y, "T1@" + y, "T2@" + y)), painted::toString);
            // Scrolling down 300 pixels moves the expected line position by the same amount.
            scrollPane.getViewport().setViewPosition(new Point(0, 300));
            y = paintVisible();
            assertTrue(painted.containsAll(List.of("T0@" + y, "T1@" + y, "T2@" + y)), painted::toString);
            assertEquals(scrollPane.getRowHeader().getView(), table.getTableRowHeader());
        });
    }

    @Test
    void theTotalLineLiesUnderTheLastRowWhenTheTableFits() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            show(200);
            Rectangle view = scrollPane.getViewport().getViewRect();
            // 20 is the default line height; a 200-pixel window leaves the table taller than its
            // view.
            assertEquals(view.y + view.height - 20, table.getTotalLineBounds().y);
            frame.setSize(300, 1200);
            frame.validate();
            // In a 1200-pixel window all 50 rows fit, so the line starts right under the last row:
            // at 800 with 16-pixel rows.
            assertEquals(50 * table.getRowHeight(), table.getTotalLineBounds().y);
        });
    }

    @Test
    void theTotalLineHeightCountsInThePreferredSizeOfTableAndRowHeader() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            show(200);
            int rows = 50 * table.getRowHeight();
            // With 16-pixel rows that is 820.
            assertEquals(rows + 20, table.getPreferredSize().height);
            table.setTotalLineHeight(35);
            // The UI hears the change and lays out the table and its row header again.
            scrollPane.validate();
            assertEquals(rows + 35, table.getHeight());
            assertEquals(rows + 35, table.getTableRowHeader().getHeight());
        });
    }
}
