/*
 * Scrolls a 20-row, 10-column JFixedTable, with column 0 fixed, sideways in a small frame, then
 * checks geometry and pixels. The fixed column's cell rectangle and paint follow the view's left
 * edge, and columnAtPoint resolves the fixed area to column 0. With no fixed column the table
 * paints exactly like a JGroupableTable.
 */
package com.torderio.smartclient.component.table.fixedtable;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.torderio.smartclient.component.table.JGroupableTable;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class JFixedTableTest {
    private JFrame frame;

    private final JFixedTable table = new JFixedTable(new DefaultTableModel(20, 10));

    private final JScrollPane scrollPane = new JScrollPane(table);

    @AfterEach
    void dispose() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            if (frame != null)
                frame.dispose();
        });
    }

    private void showScrolledBy(int x) {
        // Without auto-resize the ten columns keep their widths and overflow the 300-pixel frame,
        // so the view can scroll sideways.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setFixedColumnIndex(0);
        table.setTotalLineModel(column -> column);
        frame = new JFrame();
        frame.add(scrollPane);
        frame.setSize(300, 200);
        frame.setVisible(true);
        frame.validate();
        // Applied after validate, when the table has its full width to scroll over.
        scrollPane.getViewport().setViewPosition(new Point(x, 0));
    }

    @Test
    void theFixedColumnStaysAtTheLeftEdgeWhenScrolledSideways() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            DefaultTableCellRenderer marked = new DefaultTableCellRenderer();
            marked.setBackground(Color.MAGENTA);
            // Marking column 0 by background makes it findable in the image.
            table.getColumnModel().getColumn(0).setCellRenderer(marked);
            showScrolledBy(200);
            assertEquals(200, table.getCellRect(3, 0, true).x);
            Rectangle view = scrollPane.getViewport().getViewRect();
            BufferedImage image = new BufferedImage(view.width, view.height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.translate(-view.x, -view.y);
            g.setClip(view);
            table.paint(g);
            // Image coordinates are view-relative: x 10 lies in the fixed column at the left edge,
            // and x 85 lies past its default 75-pixel width, where a scrolled column shows.
            assertEquals(Color.MAGENTA.getRGB(), image.getRGB(10, 5));
            assertNotEquals(Color.MAGENTA.getRGB(), image.getRGB(85, 5));
        });
    }

    @Test
    void columnAtPointAnswersTheFixedColumnOverTheFixedArea() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            showScrolledBy(200);
            int width = table.getColumnModel().getColumn(0).getWidth();
            assertEquals(0, table.columnAtPoint(new Point(210, 5)));
            // With equal column widths, 200 + width + 10 falls in column (200 + width + 10) /
            // width; for 75-pixel columns that is 285 / 75, column 3.
            assertEquals((200 + width + 10) / width, table.columnAtPoint(new Point(200 + width + 10, 5)));
        });
    }

    @Test
    void withNoFixedColumnItPaintsAsAPlainGroupableTable() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            DefaultTableModel model = new DefaultTableModel(5, 4);
            model.setValueAt("cell", 1, 1);
            JFixedTable fixed = new JFixedTable(model);
            // Both tables are painted outside any viewport with fixedColumnIndex left at -1, so
            // the images must match pixel for pixel.
            assertArrayEquals(paint(new JGroupableTable(model)), paint(fixed));
        });
    }

    private static int[] paint(JTable table) {
        // Sized to its preferred size, since the table is not in a window.
        table.setSize(table.getPreferredSize());
        BufferedImage image = new BufferedImage(table.getWidth(), table.getHeight(), BufferedImage.TYPE_INT_RGB);
        table.paint(image.getGraphics());
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }
}
