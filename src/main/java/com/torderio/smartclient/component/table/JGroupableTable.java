/*
 * Adds a total line and a numbered row header to JTable; values come from a TotalLineModel and
 * cells are drawn by a TotalLineCellRenderer. GroupableTableUI, registered in the static block,
 * paints the line within getTotalLineBounds. Data changes repaint the line and height changes
 * relayout it. Inside a JScrollPane the table installs its row header and switches the viewport to
 * simple scrolling.
 */
package com.torderio.smartclient.component.table;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * A table with a total line, painted by GroupableTableUI, and a row header of row numbers.
 */
public class JGroupableTable extends JTable {
    private TotalLineModel totalLineModel;

    private TotalLineCellRenderer totalLineCellRenderer = new DefaultTotalLineCellRenderer();

    /**
     * Height in pixels of the total line; the table's preferred height includes it, so 50 rows of
     * 16 pixels ask for 820.
     */
    private int totalLineHeight = 20;

    /**
     * Created with the table and handed to the enclosing scroll pane as its row header view.
     */
    private final JComponent tableRowHeader = new RowHeader();

    public JGroupableTable(TableModel model) {
        super(model);
    }

    public TotalLineModel getTotalLineModel() {
        return totalLineModel;
    }

    public void setTotalLineModel(TotalLineModel totalLineModel) {
        this.totalLineModel = totalLineModel;
        revalidate();
        repaint();
    }

    public TotalLineCellRenderer getTotalLineCellRenderer() {
        return totalLineCellRenderer;
    }

    public void setTotalLineCellRenderer(TotalLineCellRenderer renderer) {
        this.totalLineCellRenderer = renderer;
        repaint();
    }

    public int getTotalLineHeight() {
        return totalLineHeight;
    }

    public void setTotalLineHeight(int totalLineHeight) {
        int old = this.totalLineHeight;
        this.totalLineHeight = totalLineHeight;
        // GroupableTableUI listens for this and lays out the table and its row header again.
        firePropertyChange("totalLineHeight", old, totalLineHeight);
    }

    /**
     * Right under the last row when printing, when the whole table fits in its viewport, or when
     * there is no viewport; else at the bottom of the visible part.
     */
    public Rectangle getTotalLineBounds() {
        Rectangle last = getCellRect(getRowCount() - 1, 0, true);
        Rectangle bounds = new Rectangle(0, last.y + last.height, getWidth(), totalLineHeight);
        if (!isPaintingForPrint() && getParent() instanceof JViewport) {
            Rectangle view = ((JViewport) getParent()).getViewRect();
            // Example: 50 rows of 16 pixels plus a 20-pixel line make the table 820 high; a view
            // 150 high at y 300 ends at 450, within 820, so the line goes to y 430. A view taller
            // than the table fails this test and leaves the line under the last row.
            if (view.y + view.height <= getHeight())
                bounds.y = view.y + view.height - totalLineHeight;
        }
        return bounds;
    }

    public JComponent getTableRowHeader() {
        return tableRowHeader;
    }

    public void tableChanged(TableModelEvent e) {
        super.tableChanged(e);
        // The totals follow the data, though JTable repaints only the changed rows.
        repaint(getTotalLineBounds());
    }

    protected void configureEnclosingScrollPane() {
        super.configureEnclosingScrollPane();
        // The row header is installed only when the table sits directly in a JScrollPane's
        // viewport, so the numbers scroll vertically with the rows.
        if (getParent() instanceof JViewport && getParent().getParent() instanceof JScrollPane) {
            // The total line lies over the rows at the visible bottom, so a blitted scroll would
            // copy it: the viewport repaints instead.
            ((JViewport) getParent()).setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
            ((JScrollPane) getParent().getParent()).setRowHeaderView(getTableRowHeader());
        }
    }

    public String getUIClassID() {
        return "GroupableTableUI";
    }

    // JTable's updateUI asks UIManager for the UI under getUIClassID, so a look-and-feel change
    // keeps it.
    static {
        UIManager.getDefaults().put("GroupableTableUI", GroupableTableUI.class.getName());
    }

    /**
     * The number of each row, beside it.
     */
    class RowHeader extends JComponent {
        /**
         * The header's preferred height is taken from the table, so each resize of the table makes
         * it lay itself out and repaint again.
         */
        RowHeader() {
            JGroupableTable.this.addComponentListener(new ComponentAdapter() {
                public void componentResized(ComponentEvent e) {
                    revalidate();
                    repaint();
                }
            });
        }

        public Dimension getPreferredSize() {
            // A fixed 40-pixel width; the height is the table's preferred height, total line
            // included, so the numbers line up with the rows.
            return new Dimension(40, JGroupableTable.this.getPreferredSize().height);
        }

        protected void paintComponent(Graphics g) {
            // getWidth here is the row header's own, while rowAtPoint, getRowCount, getCellRect
            // and getGridColor, which JComponent lacks, resolve to the table.
            Rectangle clip = g.getClipBounds();
            // Only the rows the clip covers, from the first one on; -1 means the clip lies below them.
            for (int row = rowAtPoint(new Point(0, Math.max(0, clip.y))); row >= 0 && row < getRowCount(); row++) {
                // Only the cell's y and height are used, so JFixedTable's shift of fixed columns
                // has no effect on the numbers.
                Rectangle cell = getCellRect(row, 0, true);
                if (cell.y > clip.y + clip.height)
                    break;
                g.setColor(getGridColor());
                g.drawLine(0, cell.y + cell.height - 1, getWidth(), cell.y + cell.height - 1);
                g.setColor(JGroupableTable.this.getForeground());
                // Row numbers start at 1, drawn 4 pixels in from the left and 4 above the row's
                // bottom line.
                g.drawString(String.valueOf(row + 1), 4, cell.y + cell.height - 4);
            }
        }
    }
}
