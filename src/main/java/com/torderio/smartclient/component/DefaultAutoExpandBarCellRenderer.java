/*
 * One label serves every header: each call overwrites its text, icon and tooltip and returns the
 * same instance, so the caller must draw it before asking for the next group.
 */
package com.torderio.smartclient.component;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * The default header: the group's name, after the tree's expanded or collapsed icon.
 */
public class DefaultAutoExpandBarCellRenderer extends JLabel implements AutoExpandBarCellRenderer {
    public JComponent getButtonRendererComponent(JAutoExpandBar bar, String text, Component content,
            boolean expanded) {
        setText(text);
        // The icons come from the current look and feel, so they follow a look-and-feel change.
        setIcon(UIManager.getIcon(expanded ? "Tree.expandedIcon" : "Tree.collapsedIcon"));
        // The header button copies this tooltip.
        setToolTipText(text);
        return this;
    }
}
