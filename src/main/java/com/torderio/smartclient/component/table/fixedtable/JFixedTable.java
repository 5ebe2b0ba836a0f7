/*
 * Keeps the fixed columns in view by moving their geometry: getCellRect shifts them right by the
 * viewport's horizontal position, and columnAtPoint maps points over the fixed area back to them.
 * Code that locates cells through these two methods therefore finds the fixed columns at the
 * visible left edge. Outside a viewport, or with index -1, it behaves as JGroupableTable.
 */
package com.torderio.smartclient.component.table.fixedtable;

import com.torderio.smartclient.component.table.JGroupableTable;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.table.TableModel;

/**
 * A JGroupableTable whose columns up to getFixedColumnIndex() stay at the left edge of the visible
 * area while the others scroll sideways under them, painted by FixedTableUI.
 */
public class JFixedTable extends JGroupableTable {
    private int fixedColumnIndex = -1;

    public JFixedTable(TableModel model) {
        super(model);
    }

    /**
     * The view index of the last fixed column, -1 when there is none.
     */
    public int getFixedColumnIndex() {
        return fixedColumnIndex;
    }

    public void setFixedColumnIndex(int fixedColumnIndex) {
        this.fixedColumnIndex = fixedColumnIndex;
        repaint();
    }

    public boolean hasFixedColumns() {
        return fixedColumnIndex >= 0;
    }

    public Color getBrokenLineColor() {
        return getGridColor().darker();
    }

    /**
     * A fixed column's cell lies shifted by the viewport's x, at the left edge of the visible area.
     */
    public Rectangle getCellRect(int row, int column, boolean includeSpacing) {
        Rectangle rect = super.getCellRect(row, column, includeSpacing);
        // Example: scrolled 200 pixels right, column 0's cell moves from x 0 to x 200, the left
        // edge of the view.
        if (column >= 0 && column <= fixedColumnIndex && getParent() instanceof JViewport)
            rect.x += ((JViewport) getParent()).getViewPosition().x;
        return rect;
    }

    /**
     * A point over the fixed area answers the fixed column drawn there, not the one scrolled under it.
     */
    public int columnAtPoint(Point point) {
        if (hasFixedColumns() && getParent() instanceof JViewport) {
            // Example: with the view at x 200 and a 75-pixel fixed column, point x 210 becomes 10,
            // inside the fixed area, and answers column 0. Point x 285 becomes 85, outside it, and
            // the unshifted point answers column 3.
            int x = point.x - ((JViewport) getParent()).getViewPosition().x;
            // super gives the unshifted extent; with row -1 only the column's x and width matter.
            Rectangle fixed = super.getCellRect(-1, fixedColumnIndex, true);
            if (x >= 0 && x < fixed.x + fixed.width)
                return super.columnAtPoint(new Point(x, point.y));
        }
        return super.columnAtPoint(point);
    }

    public String getUIClassID() {
        return "FixedTableUI";
    }

    static {
        UIManager.getDefaults().put("FixedTableUI", FixedTableUI.class.getName());
    }
}
