/*
 * Single method, so a renderer can return one reused component for every cell, as
 * DefaultTotalLineCellRenderer does.
 */
package com.torderio.smartclient.component.table;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Draws one cell of a JGroupableTable's total line; viewColumn is a view index.
 */
public interface TotalLineCellRenderer {
    Component getTableTotalLineCellRendererComponent(JTable table, Object value, int viewColumn);
}
