/*
 * Lets a JAutoExpandBar's group headers be drawn by any component chosen from the group's text,
 * content and expanded state.
 */
package com.torderio.smartclient.component;

import java.awt.Component;

import javax.swing.JComponent;

/**
 * Draws the header of one group of a JAutoExpandBar.
 */
public interface AutoExpandBarCellRenderer {
    JComponent getButtonRendererComponent(JAutoExpandBar bar, String text, Component content, boolean expanded);
}
