/*
 * Renders a total line cell as plain text, with null shown as empty; the single label is reused
 * for every cell.
 */
package com.torderio.smartclient.component.table;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * A label of the value's text. It is opaque, so the rows scrolled under the total line do not show
 * through it.
 */
public class DefaultTotalLineCellRenderer extends JLabel implements TotalLineCellRenderer {
    public DefaultTotalLineCellRenderer() {
        setOpaque(true);
    }

    public Component getTableTotalLineCellRendererComponent(JTable table, Object value, int viewColumn) {
        setText(value == null ? "" : value.toString());
        return this;
    }
}
