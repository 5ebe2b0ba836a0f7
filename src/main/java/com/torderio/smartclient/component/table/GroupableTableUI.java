/*
 * Adds a totals row under a BasicTableUI-painted JGroupableTable. The normal table is painted
 * first, then paintTotalLine draws grid outlines and rendered total cells for the visible columns.
 * Those cells are drawn only when the total line is being printed or lies in the clip. The
 * preferred height grows by the total line height. A listener on "totalLineHeight" relayouts and
 * repaints the table and its row header when that height changes.
 */
package com.torderio.smartclient.component.table;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableUI;

public class GroupableTableUI extends BasicTableUI implements PropertyChangeListener {
  /**
   * Assigned in installUI before super.installUI runs, because super.installUI calls
   * installDefaults, which registers the listener on this field.
   */
  private JGroupableTable table;

  public void installUI(JComponent c) {
    table = (JGroupableTable) c;
    super.installUI(c);
  }

  protected void installDefaults() {
    super.installDefaults();
    // Paired with the removal in uninstallDefaults, so a UI that has been swapped out stops
    // reacting to the table.
    table.addPropertyChangeListener(this);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // A new total line height changes the preferred size from getPreferredSize, so both the table
    // and its row header need revalidate as well as repaint.
    if ("totalLineHeight".equals(evt.getPropertyName())) {
      table.revalidate();
      table.repaint();
      table.getTableRowHeader().revalidate();
      table.getTableRowHeader().repaint();
    }
  }

  protected void uninstallDefaults() {
    super.uninstallDefaults();
    table.removePropertyChangeListener(this);
  }

  /**
   * When printing, the total line is always painted. Otherwise it is painted only for a table
   * inside a JViewport that has a total line model.
   */
  protected boolean isTotalLineInPaint(Rectangle clip) {
    if (table.isPaintingForPrint())
      return true;
    if (table.getTotalLineModel() != null) {
      Container container = table.getParent();
      if (container instanceof JViewport) {
        JViewport viewport = (JViewport) container;
        Rectangle viewRect = viewport.getViewRect();
        // If the viewport reaches below the table's own height, the table is shorter than the view
        // and the total line is treated as visible.
        if (viewRect.y + viewRect.height > table.getHeight())
          return true;
        int visibleBottom = viewRect.y + viewRect.height;
        int totalH = table.getTotalLineHeight();
        // The total line is taken as the strip of totalH pixels at the bottom of the view.
        // Example: view y=100, height=300, totalH=20 gives the strip 380..400, and a clip starting
        // at y=390 intersects it.
        if (clip.intersects(new Rectangle(clip.x, visibleBottom - totalH, clip.width, totalH)))
          return true;
      }
    }
    return false;
  }

  public void paint(Graphics g, JComponent c) {
    super.paint(g, c);
    paintTotalLine((Graphics2D) g);
  }

  public void paintTotalLine(Graphics2D g2d) {
    Rectangle clip = g2d.getClipBounds();

    if (!isTotalLineInPaint(clip))
      return;
    Point p1 = clip.getLocation();
    // The clip corners map to the first and last columns to paint; x is inset by one so the right
    // edge does not fall into the next column.
    Point p2 = new Point(clip.x + clip.width - 1, clip.y + clip.height);

    int colFrom = table.columnAtPoint(p1);
    int colTo = table.columnAtPoint(p2);

    // A corner that hits no column falls back to the first or last column, so the whole width is
    // covered.
    if (colFrom == -1)
      colFrom = 0;
    if (colTo == -1)
      colTo = table.getColumnCount() - 1;

    // When printing, the clip is extended by the total line height so the row below the clip can
    // still be drawn.
    if (table.isPaintingForPrint()) {
      clip = g2d.getClipBounds();
      clip.height += table.getTotalLineHeight();
      g2d.setClip(clip);
    }

    paintTotalLineGrid(g2d, colFrom, colTo);

    paintTotalCells(g2d, colFrom, colTo);
  }

  protected void paintTotalLineGrid(Graphics2D g2d, int startColumn, int endColumn) {
    if (table.getTotalLineModel() == null)
      return;

    g2d.setColor(table.getGridColor());

    // Only the x and width of the last row's cell are kept; y and height are replaced by the total
    // line's bounds.
    int row = table.getRowCount() - 1;
    for (int colAt = endColumn; colAt >= startColumn; colAt--) {
      Rectangle rt = table.getCellRect(row, colAt, true);
      rt.y = table.getTotalLineBounds().y;
      rt.height = table.getTotalLineHeight();

      // Shifting up and left by one lays each outline over the neighbouring grid lines instead of
      // beside them.
      rt.y--;
      rt.x--;
      g2d.draw(rt);
    }
  }

  protected void paintTotalCells(Graphics2D graph, int startColumn, int endColumn) {
    if (table.getTotalLineModel() == null)
      return;

    graph.setColor(table.getGridColor());

    int lastRow = table.getRowCount() - 1;
    for (int colAt = endColumn; colAt >= startColumn; colAt--) {
      Rectangle rt = table.getCellRect(lastRow, colAt, false);
      rt.y = table.getTotalLineBounds().y;
      rt.height = table.getTotalLineHeight();

      // The value is looked up by model index, so the totals stay with their columns after a
      // column is reordered.
      Object val = table.getTotalLineModel().getTotalValuteAt(table.convertColumnIndexToModel(colAt));
      Component comp = table.getTotalLineCellRenderer().getTableTotalLineCellRendererComponent(table, val, colAt);
      this.rendererPane.paintComponent(graph, comp, table, rt.x, rt.y, rt.width, rt.height, true);
    }
  }

  public Dimension getPreferredSize(JComponent c) {
    Dimension dim = super.getPreferredSize(c);
    // Adding the height makes an enclosing scroll pane reserve room for the total line below the
    // rows.
    if (table.getTotalLineModel() != null)
      dim.height += table.getTotalLineHeight();
    return dim;
  }

  /**
   * Returns a new instance on each call because the UI keeps the table it was installed on.
   */
  public static ComponentUI createUI(JComponent c) {
    return new GroupableTableUI();
  }
}
