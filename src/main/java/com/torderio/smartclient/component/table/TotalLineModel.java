/*
 * A single-method interface, so a lambda can supply the values.
 */
package com.torderio.smartclient.component.table;

/**
 * The values of a JGroupableTable's total line, asked by model column.
 */
public interface TotalLineModel {
    Object getTotalValuteAt(int modelColumn);
}
