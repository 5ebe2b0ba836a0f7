/*
 * Lays out child components as a vertical accordion: each added component is wrapped in a
 * GroupPanel made of a clickable header button and a content area, stacked one per GridBagLayout
 * row. Exactly one group at a time gets all spare vertical height, and the first group added is
 * expanded automatically. Clicking a header calls expand, which moves that height to the clicked
 * group and then notifies the registered ExpandListeners with the group's content component.
 * Header painting is handed to the cellRenderer, and rowHeight sets the header height.
 */
package com.torderio.smartclient.component;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

/**
 * The layout is fixed to the private GridBagLayout and every added component is wrapped, so
 * callers add plain components, with the component name used as the header text.
 */
public class JAutoExpandBar extends JComponent {
    AutoExpandBarCellRenderer cellRenderer = new DefaultAutoExpandBarCellRenderer();
    int rowHeight = 25;
    private GridBagLayout layout = new GridBagLayout();
    /**
     * One shared constraints object whose gridy grows by one per added group, giving each group
     * its own row.
     */
    private GridBagConstraints constraints;
    /**
     * Holds the group that currently gets the spare height; it stays null only while no group has
     * been added.
     */
    GroupPanel selectedPanel;

    public JAutoExpandBar() {
        super();
        constraints = new GridBagConstraints();
        constraints.gridy = 0;
        constraints.gridx = 0;
        constraints.weightx = 1;
        constraints.anchor = GridBagConstraints.NORTH;
        // weightx 1 with fill BOTH stretches each group across the full width; the vertical share
        // is set later by expand.
        constraints.fill = GridBagConstraints.BOTH;
        selectedPanel = null;
        // The listener list must exist before any component is added, since adding the first group
        // fires an expand event.
        listenerList = new EventListenerList();
        // Passes the bar's own layout, which the setLayout override accepts; any other manager is
        // rejected.
        setLayout(layout);
    }

    public AutoExpandBarCellRenderer getCellRenderer() {
        return cellRenderer;
    }

    public void setCellRenderer(AutoExpandBarCellRenderer newRenderer) {
        AutoExpandBarCellRenderer oldRenderer = this.cellRenderer;
        this.cellRenderer = newRenderer;
        firePropertyChange("cellRenderer", oldRenderer, newRenderer);
        // Headers are painted by asking the renderer each time, so replacing it only needs a
        // relayout and repaint.
        revalidate();
        repaint();
    }

    public void setRowHeight(int newHeight) {
        int oldHeight = rowHeight;
        this.rowHeight = newHeight;
        firePropertyChange("rowHeight", oldHeight, newHeight);
        // Header buttons read rowHeight in getPreferredSize, so relaying out applies the new
        // height at once.
        invalidate();
        validate();
        repaint();
    }

    public int getRowHeight() {
        return rowHeight;
    }

    private EventListenerList listenerList;

    public void addExpandListener(ExpandListener l) {
        listenerList.add(ExpandListener.class, l);
    }

    public void removeExpandListener(ExpandListener l) {
        listenerList.remove(ExpandListener.class, l);
    }

    protected void fireExpanded() {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ExpandListener.class) {
                ExpandListener listener = ((ExpandListener) listeners[i + 1]);
                // Each listener receives the first component of the selected group's content
                // panel, which is the component originally added.
                listener.expanded(new EventObject(this), selectedPanel.contentPanel.getComponent(0));
            }
        }
    }

    protected void addImpl(Component comp, Object constraints, int index) {
        // The constraints passed by the caller are ignored; the component is wrapped in a
        // GroupPanel and placed at the current row.
        super.addImpl(new GroupPanel(comp.getName(), comp), this.constraints, index);
        this.constraints.gridy++;
        // Only the first group ever triggers an automatic expand; later additions stay collapsed.
        if (selectedPanel == null && getComponentCount() > 0) {
            GroupPanel panel = (GroupPanel) getComponent(0);
            expand(panel);
        }
    }

    public void addGroup(String name, Component comp) {
        comp.setName(name);
        add(comp);
    }

    public void setLayout(LayoutManager mgr) {
        // Only the bar's own GridBagLayout is accepted, because expand reads and writes
        // constraints on that instance.
        if (mgr == layout) {
            super.setLayout(mgr);
        } else {
            throw new IllegalArgumentException("mgr");
        }
    }

    private void expand(GroupPanel panel) {
        // Clicking the open group's header does nothing and fires no event.
        if (panel == selectedPanel)
            return;
        for (int i = 0; i < getComponentCount(); i++) {
            Component comp = getComponent(i);
            // getConstraints returns a copy, so the modified weighty only takes effect after
            // setConstraints below.
            GridBagConstraints constraints = this.layout.getConstraints(comp);
            if (comp == panel) {
                // weighty 1 on one group and 0 on the rest gives all extra height to the selected
                // group while the others shrink to their header height.
                constraints.weighty = 1;
                selectedPanel = (GroupPanel) comp;
                fireExpanded();
            } else {
                constraints.weighty = 0;
            }
            this.layout.setConstraints(comp, constraints);
        }
        this.invalidate();
        this.validate();
        this.repaint();
    }

    public void updateUI() {
        super.updateUI();
        // A renderer that is itself a component is not part of this bar's tree, so it is told
        // about look-and-feel changes here.
        if (cellRenderer instanceof JComponent) {
            ((JComponent) cellRenderer).updateUI();
        }
    }

    class GroupPanel extends JComponent {
        private JButton headerButton = new JButton() {
            public void paint(Graphics g) {
                // The renderer gets the bar, header text, content and whether this group is
                // selected, and its returned component is stamped onto the button's area.
                JComponent header = cellRenderer.getButtonRendererComponent(outer(), getText(), content,
                        outer().selectedPanel == GroupPanel.this);
                SwingUtilities.paintComponent(g, header, this, getBounds());
                // The tooltip is taken from the rendered component so that the renderer controls
                // it.
                this.setToolTipText(header.getToolTipText());
            }

            public Dimension getPreferredSize() {
                Dimension d = super.getPreferredSize();
                // Every header uses the bar's shared rowHeight whatever its text size.
                d.height = outer().rowHeight;
                return d;
            }
        };
        JPanel contentPanel = new JPanel(new BorderLayout());
        Component content;

        public GroupPanel(String name, Component content) {
            super();

            setLayout(new BorderLayout());
            this.headerButton.setText(name);

            this.headerButton.setFocusable(false);
            this.headerButton.setContentAreaFilled(false);
            this.headerButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            this.headerButton.setBorder(BorderFactory.createEtchedBorder());

            this.content = content;
            headerButton.addMouseListener(new MouseAdapter() {
                public void mouseExited(MouseEvent e)
                {
                    // setForeground here belongs to the enclosing GroupPanel, turning it red while
                    // the pointer is over the header and back to black on exit.
                    setForeground(Color.BLACK);
                    GroupPanel.this.revalidate();
                    GroupPanel.this.repaint();
                }

                public void mouseEntered(MouseEvent e)
                {
                    setForeground(Color.RED);
                    GroupPanel.this.revalidate();
                    GroupPanel.this.repaint();
                }
            });
            headerButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The header button is a direct child of its GroupPanel, so its parent is the
                    // group to expand.
                    GroupPanel p = (GroupPanel) ((Component) e.getSource()).getParent();
                    outer().expand(p);
                }
            });
            add(this.headerButton, BorderLayout.NORTH);
            add(this.contentPanel, BorderLayout.CENTER);
            this.contentPanel.add(content);
        }

        public Dimension getPreferredSize() {
            // The preferred height is only the header, so a collapsed group shows just its header
            // and the open one grows through weighty.
            return headerButton.getPreferredSize();
        }

        final JAutoExpandBar outer() {
            return JAutoExpandBar.this;
        }
    }
}
