/*
 * Paints a JFixedTable whose leading columns stay locked. Without fixed columns it hands painting
 * to GroupableTableUI. With them, paint finds the rows and columns in the clip and paints the
 * cells, including a column being dragged. It then draws grid lines, using a dashed line at the
 * right edge of the fixed column and suppressing lines that fall inside the fixed area. After the
 * drop location it paints the parent's total line and a dashed border, but only when the total
 * line is in the clip. The helpers share the table field and the inherited rendererPane.
 */
package com.torderio.smartclient.component.table.fixedtable;

import com.torderio.smartclient.component.table.GroupableTableUI;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class FixedTableUI extends GroupableTableUI {

    /**
     * Keeps its own typed reference alongside the parent's private field; it is set before
     * super.installUI so both are ready when defaults are installed.
     */
    private JFixedTable table;

    public FixedTableUI() {
    }

    public void installUI(JComponent c) {
        table = (JFixedTable) c;
        super.installUI(c);
    }

    public static ComponentUI createUI(JComponent c) {
        return new FixedTableUI();
    }

    /**
     * 画锁定列右侧的虚线框线
     * 
     * @param g2d
     */
    private void paintFixedColumnBorder(Graphics2D g2d) {
        // Row -1 gives a rectangle whose x and width describe the column alone, which is all that
        // is used here.
        int col = table.getFixedColumnIndex();

        Rectangle rc = table.getCellRect(-1, col, true);
        Stroke saveStroke = g2d.getStroke();
        Color lineColor = table.getBrokenLineColor();
        g2d.setPaint(lineColor);
        float dash[] = { 5.0f, 3.0f };
        // The pattern is 5 pixels drawn and 3 skipped. The previous stroke is restored afterwards
        // so later painting is not dashed.
        g2d.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL, 1.0f, dash,
                1.0f));
        int posX = rc.x + rc.width - 1;
        g2d.drawLine(posX, 0, posX, table.getHeight());
        g2d.setStroke(saveStroke);
    }

    private void paintVerticalGridLines(Graphics g, int startRow, int endRow, int startColumn,
            int endColumn) {
        g.setColor(table.getGridColor());
        // fixedSize.width becomes the right edge of the fixed column, x plus width. With no fixed
        // column an empty rectangle of width 0 is used instead, so no line is suppressed.
        int fixedIdx = table.getFixedColumnIndex();
        Rectangle fixedSize;
        if (fixedIdx == -1) {
            fixedSize = new Rectangle();
        } else {
            fixedSize = table.getCellRect(-1, fixedIdx, false);
            fixedSize.width += fixedSize.x;
            fixedSize.height = table.getHeight();
            fixedSize.setLocation(0, 0);
        }
        Rectangle startRect = table.getCellRect(startRow, startColumn, true);
        Rectangle endRect = table.getCellRect(endRow, endColumn, true);
        Rectangle r = startRect.union(endRect);
        // Each horizontal line is drawn one pixel above the bottom of its row by adding up the row
        // heights from the top of the painted area.
        if (table.getShowHorizontalLines()) {
            int tableWidth = r.x + r.width;
            int row = r.y;
            for (int i = startRow; i <= endRow; i++) {
                row += table.getRowHeight(i);
                g.drawLine(r.x, row - 1, tableWidth - 1, row - 1);
            }
        }
        if (table.getShowVerticalLines()) {
            TableColumnModel cm = table.getColumnModel();
            int tableHeight = r.y + r.height;
            if (table.getComponentOrientation().isLeftToRight()) {
                int col = r.x;
                for (int i = startColumn; i <= endColumn; i++) {
                    // At the fixed column a dashed line is drawn at its right edge and extended
                    // one row height below the painted area. The running x is then reduced by the
                    // viewport's horizontal scroll offset.
                    if (i == fixedIdx) {
                        Graphics2D g2d = (Graphics2D) g;
                        Stroke saveStroke = g2d.getStroke();
                        Color lineColor = table.getBrokenLineColor();
                        g2d.setPaint(lineColor);
                        float dash[] = { 5.0f, 3.0f };
                        g2d.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_ROUND,
                                BasicStroke.JOIN_BEVEL, 1.0f, dash, 1.0f));
                        // 画出锁定列的虚线边框
                        g.drawLine(col - 1 + cm.getColumn(i).getWidth(), 0,
                                col - 1 + cm.getColumn(i).getWidth(),
                                tableHeight - 1 + table.getRowHeight());
                        // This cast requires the table's parent to be a JViewport.
                        col -= ((JViewport) table.getParent())
                                .getViewPosition().x;
                        g2d.setStroke(saveStroke);
                        g2d.setPaint(table.getGridColor());
                    }
                    col += cm.getColumn(i).getWidth();

                    int x = col - 1;

                    // Columns before the fixed index always get a line. Later columns get one only
                    // when their shifted right edge passes the fixed width. Example: widths of
                    // 100, fixed index 1, scroll 150: column 2 ends at 150, which is under 200, so
                    // no line; column 3 ends at 250, so a line.
                    if (i < fixedIdx) {
                        g.drawLine(x, 0, x, tableHeight - 1);
                    } else {
                        // 锁定列之后的列只在超出锁定区域时画线
                        if (fixedSize.width < col)
                            g.drawLine(x, 0, x, tableHeight - 1);
                    }
                }
            } else {// isn't leftToRight
                int col = r.x;
                // For right-to-left tables the plain vertical lines are drawn from the last column
                // back, with no fixed column handling.
                for (int i = endColumn; i >= startColumn; i -= 1) {
                    int width = cm.getColumn(i).getWidth();
                    col += width;
                    g.drawLine(col - 1, 0, col - 1, tableHeight - 1);
                }
            }
        }

    }

    /**
     * Paints a single cell, or positions the editor if the cell is being edited.
     */
    private void paintCell(Graphics g, Rectangle cellRect, int rowIndex, int columnIndex) {
        // The background is filled first so a renderer that is not opaque still covers what was
        // painted before.
        g.setColor(table.getBackground());
        ((Graphics2D) g).fill(cellRect);
        // The cell being edited is not painted; the editor is a child component, so it is only
        // moved onto the cell and validated.
        if (table.isEditing() && table.getEditingRow() == rowIndex && table.getEditingColumn() == columnIndex) {
            Component component = table.getEditorComponent();
            component.setBounds(cellRect);
            component.validate();
        } else {
            TableCellRenderer renderer = table.getCellRenderer(rowIndex, columnIndex);
            Component component = table.prepareRenderer(renderer, rowIndex, columnIndex);
            rendererPane.paintComponent(g, component, this.table, cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
        }
    }

    /**
     * Modifies r in place. Horizontally it spans the full table width. Vertically it runs from the
     * top to the bottom of the last row, or the full table height when there are no rows.
     */
    private Rectangle stretchToTable(Rectangle r, boolean horizontally) {
        if (r == null)
            return r;
        if (horizontally) {
            r.x = 0;
            r.width = table.getWidth();
        } else {
            r.y = 0;
            if (table.getRowCount() == 0) {
                r.height = table.getHeight();
            } else {
                Rectangle last = table.getCellRect(table.getRowCount() - 1, 0, true);
                r.height = last.y + last.height;
            }
        }
        return r;
    }

    /**
     * Cells are painted row by row. The dragged column is skipped here and painted afterwards at
     * its drag offset, so its original slot shows as an empty well.
     */
    private void paintFixedCells(Graphics g, int startRow, int endRow, int startColumn, int endColumn) {
        // Paint the cells.
        g.setColor(table.getBackground());
        JTableHeader header = table.getTableHeader();
        TableColumn draggedColumn = (header == null) ? null : header.getDraggedColumn();
        TableColumnModel cm = table.getColumnModel();
        int cellMargin = cm.getColumnMargin();
        if (table.getComponentOrientation().isLeftToRight()) {
            for (int row = startRow; row <= endRow; row++) {
                Rectangle rowRect = this.table.getCellRect(row, startColumn, false);
                // In left-to-right order each row is walked from the last column back to the
                // first, and every cell's rectangle comes straight from getCellRect.
                for (int column = endColumn; column >= startColumn; column -= 1) {
                    TableColumn aColumn = cm.getColumn(column);
                    int columnWidth = aColumn.getWidth();
                    rowRect = this.table.getCellRect(row, column, false);
                    if (aColumn != draggedColumn) {
                        paintCell(g, rowRect, row, column);
                    }
                    rowRect.x += columnWidth;
                }
            }
        } else { // JTable not left to right
            for (int row = startRow; row <= endRow; row++) {
                // In right-to-left order the first column is at the right, so each following
                // column's x is found by subtracting its width, and each width is reduced by the
                // column margin.
                Rectangle rowRect = this.table.getCellRect(row, startColumn, false);
                TableColumn aColumn = cm.getColumn(startColumn);
                if (aColumn != draggedColumn) {
                    rowRect.width = aColumn.getWidth() - cellMargin;
                    paintCell(g, rowRect, row, startColumn);
                }
                for (int column = startColumn + 1; column <= endColumn; column++) {
                    aColumn = cm.getColumn(column);
                    int columnWidth = aColumn.getWidth();
                    rowRect.width = columnWidth - cellMargin;
                    rowRect.x -= columnWidth;
                    if (aColumn != draggedColumn) {
                        paintCell(g, rowRect, row, column);
                    }
                }
            }
        }

        // Paint the dragged column if we are dragging.
        if (draggedColumn != null) {
            int draggedDistance = header.getDraggedDistance();
            // Draw a gray well in place of the moving column.
            Rectangle r = table.getCellRect(startRow, getDraggedColumnViewIndex(draggedColumn), true).union(
                    table.getCellRect(endRow, getDraggedColumnViewIndex(draggedColumn), true));

            // The slot the column left is filled with the parent's background before the column is
            // painted again at the drag offset.
            g.setColor(table.getParent().getBackground());
            g.fillRect(r.x, r.y, r.width, r.height);

            // Move to the where the cell has been dragged.
            r.x += draggedDistance;

            // Fill the background.
            g.setColor(table.getBackground());
            g.fillRect(r.x, r.y, r.width, r.height);

            // Paint the vertical grid lines if necessary.
            if (table.getShowVerticalLines()) {
                g.setColor(table.getGridColor());
                int x1 = r.x;
                int y1 = r.y;
                int x2 = x1 + r.width - 1;
                int y2 = y1 + r.height - 1;
                // Left
                g.drawLine(x1 - 1, y1, x1 - 1, y2);
                // Right
                g.drawLine(x2, y1, x2, y2);
            }

            // Each cell of the dragged column is rendered at the offset, followed by its lower
            // grid line.
            for (int row = startRow; row <= endRow; row++) {
                // Render the cell value
                Rectangle r1 = table.getCellRect(row, getDraggedColumnViewIndex(draggedColumn), false);
                r1.x += draggedDistance;
                paintCell(g, r1, row, getDraggedColumnViewIndex(draggedColumn));

                // Paint the (lower) horizontal grid line if necessary.
                if (table.getShowHorizontalLines()) {
                    g.setColor(table.getGridColor());
                    Rectangle rcr = table.getCellRect(row, getDraggedColumnViewIndex(draggedColumn), true);
                    rcr.x += draggedDistance;
                    int x1 = rcr.x;
                    int y1 = rcr.y;
                    int x2 = x1 + rcr.width - 1;
                    int y2 = y1 + rcr.height - 1;
                    g.drawLine(x1, y2, x2, y2);
                }
            }
        }

        // Renderer components used for stamping are removed from the renderer pane once painting
        // is done.
        rendererPane.removeAll();
    }

    /**
     * Finds the column by identity in the current view order and returns -1 if it is no longer in
     * the model.
     */
    private int getDraggedColumnViewIndex(TableColumn draggedColumn) {
        TableColumnModel columnModel = table.getColumnModel();
        for (int col = 0; col < columnModel.getColumnCount(); col++) {
            TableColumn column = columnModel.getColumn(col);
            if (column == draggedColumn) {
                return col;
            }
        }
        return -1;
    }

    private void paintDropLocation(Graphics g) {
        JTable.DropLocation loc = table.getDropLocation();
        if (loc == null)
            return;
        // Both colors come from the look and feel; if neither is defined, no drop line is drawn.
        Color color = UIManager.getColor("Table.dropLineColor");
        Color shortColor = UIManager.getColor("Table.dropLineShortColor");
        if (color == null && shortColor == null)
            return;
        Rectangle rect;
        rect = getHDropLineRect(loc);
        if (rect != null) {
            // The cell's x and width are saved before stretchToTable widens the rectangle, so the
            // short-color mark covers only the target cell. The mark is skipped when the drop also
            // inserts a column.
            int x = rect.x;
            int w = rect.width;
            if (color != null) {
                stretchToTable(rect, true);
                g.setColor(color);
                g.fillRect(rect.x, rect.y, rect.width, rect.height);
            }
            if (!loc.isInsertColumn() && shortColor != null) {
                g.setColor(shortColor);
                g.fillRect(x, rect.y, w, rect.height);
            }
        }
        rect = getVDropLineRect(loc);
        if (rect != null) {
            int y = rect.y;
            int h = rect.height;
            if (color != null) {
                stretchToTable(rect, false);
                g.setColor(color);
                g.fillRect(rect.x, rect.y, rect.width, rect.height);
            }
            if (!loc.isInsertRow() && shortColor != null) {
                g.setColor(shortColor);
                g.fillRect(rect.x, y, rect.width, h);
            }
        }
    }

    private Rectangle getHDropLineRect(JTable.DropLocation loc) {
        if (!loc.isInsertRow())
            return null;
        int row = loc.getRow();
        int col = loc.getColumn();
        // A column equal to the column count means inserting after the last column, so the last
        // column's rectangle is used.
        if (col >= table.getColumnCount()) {
            col--;
        }
        Rectangle rect = table.getCellRect(row, col, true);
        // A row past the end means inserting after the last row, so the line goes at that row's
        // bottom edge.
        if (row >= table.getRowCount()) {
            row--;
            rect = table.getCellRect(row, col, true);
            rect.y += rect.height;
        }

        // The 3-pixel line is centred on the boundary, for example y=32 gives 30..32; at the top
        // edge it starts at -1 so that part falls above the table.
        if (rect.y == 0) {
            rect.y = -1;
        } else {
            rect.y -= 2;
        }
        rect.height = 3;
        return rect;
    }

    private Rectangle getVDropLineRect(JTable.DropLocation loc) {
        if (!loc.isInsertColumn())
            return null;
        boolean ltr = table.getComponentOrientation().isLeftToRight();
        int col = loc.getColumn();
        Rectangle rect = table.getCellRect(loc.getRow(), col, true);
        // When inserting after the last column, the line sits at its right edge in left-to-right
        // tables. In right-to-left tables, any other column takes its right edge, since insertion
        // there happens on the right.
        if (col >= table.getColumnCount()) {
            col--;
            rect = table.getCellRect(loc.getRow(), col, true);
            if (ltr) {
                rect.x += rect.width;
            }
        } else if (!ltr) {
            rect.x += rect.width;
        }

        // As with rows, the 3-pixel line is centred on the boundary and starts at -1 at the left
        // edge.
        if (rect.x == 0) {
            rect.x = -1;
        } else {
            rect.x -= 2;
        }
        rect.width = 3;
        return rect;
    }

    public void paint(Graphics g, JComponent c) {
        if (!table.hasFixedColumns()) {
            super.paint(g, c);
            return;
        }
        Rectangle clip = g.getClipBounds();
        Rectangle bounds = table.getBounds();
        bounds.y = 0;
        bounds.x = 0;
        // Bounds are moved to the origin to compare against the clip in table coordinates; tables
        // with no rows or columns skip cell painting.
        if (!(table.getRowCount() <= 0 || table.getColumnCount() <= 0 ||
        // This check prevents us from painting the entire table
        // when the clip region doesn't intersect our bounds and
        // the bounds of the enclosing viewport are 0.
        !bounds.intersects(clip))) {
            boolean ltr = table.getComponentOrientation().isLeftToRight();
            Point upperLeft = clip.getLocation();
            // In right-to-left tables the corners are adjusted by one pixel, and the column search
            // is mirrored because column 0 is on the right.
            if (!ltr) {
                upperLeft.x += 1;
            }
            Point lowerRight = new Point(clip.x + clip.width - (ltr ? 1 : 0), clip.y + clip.height);

            int rMin = table.rowAtPoint(upperLeft);
            int rMax = table.rowAtPoint(lowerRight);
            // This should never happen, as boundsRect.intersects(clipBounds)
            // above
            // ensures that at least one of the rows will intersect,
            // but if either is -1, we're in trouble
            if (rMin == -1) {
                rMin = 0;
            }
            if (rMax == -1) {
                rMax = table.getRowCount() - 1;
            }

            int cMin = table.columnAtPoint(ltr ? upperLeft : lowerRight);
            int cMax = table.columnAtPoint(ltr ? lowerRight : upperLeft);

            if (cMin == -1) {
                cMin = 0;
            }
            if (cMax == -1) {
                cMax = table.getColumnCount() - 1;
            }

            paintFixedCells(g, rMin, rMax, cMin, cMax);
            paintVerticalGridLines(g, rMin, rMax, cMin, cMax);
            paintDropLocation(g);
            // The total line and the dashed border after it are painted only when the total line
            // falls in the clip.
            if (!isTotalLineInPaint(clip))
                return;
            super.paintTotalLine((Graphics2D) g);
            paintFixedColumnBorder((Graphics2D) g);
            return;
        }

        // Paint the drop location even if there are no cells
        paintDropLocation(g);
        if (!isTotalLineInPaint(clip))
            return;
        super.paintTotalLine((Graphics2D) g);
        paintFixedColumnBorder((Graphics2D) g);
    }
}
