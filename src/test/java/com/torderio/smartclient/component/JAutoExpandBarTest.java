/*
 * Shows a bar with two label groups in a 300-pixel frame and clicks group headers. It checks which
 * group takes the space, that ExpandListener hears only real changes, how the row height sizes
 * collapsed groups, that headers copy the renderer's tooltip, and that the bar refuses a foreign
 * layout.
 */
package com.torderio.smartclient.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class JAutoExpandBarTest {
    private JFrame frame;

    private final JAutoExpandBar bar = new JAutoExpandBar();

    private final JLabel first = new JLabel("first");

    private final JLabel second = new JLabel("second");

    private final List<Component> expanded = new ArrayList<>();

    @AfterEach
    void dispose() throws Exception {
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    private AbstractButton shownHeader(int group) {
        bar.addGroup("First", first);
        bar.addGroup("Second", second);
        bar.addExpandListener((e, comp) -> expanded.add(comp));
        frame = new JFrame();
        frame.add(bar);
        frame.setSize(300, 300);
        frame.setVisible(true);
        // Each group is a container whose first child is its header button.
        return (AbstractButton) ((Container) bar.getComponent(group)).getComponent(0);
    }

    @Test
    void clickingAHeaderExpandsItsGroupAndTellsTheListeners() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            AbstractButton header = shownHeader(1);
            // The first group added starts expanded and takes most of the 300 pixels.
            assertTrue(first.getHeight() > 200);
            header.doClick();
            assertEquals(List.of(second), expanded);
            assertTrue(second.getHeight() > 200);
            // The collapsed group shrinks to just its header, one row high, with no validate call
            // from the test.
            assertEquals(bar.getRowHeight(), bar.getComponent(0).getHeight());
            // The header is drawn by the renderer, whose tooltip it copies.
            bar.paint(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB).getGraphics());
            assertEquals("Second", header.getToolTipText());
            bar.setRowHeight(40);
            assertEquals(40, bar.getComponent(0).getHeight());
        });
    }

    @Test
    void theOpenHeaderFiresNothingAndOnlyItsOwnLayoutIsTaken() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Group 0 is already open, so clicking its header fires no event.
            shownHeader(0).doClick();
            assertEquals(List.of(), expanded);
            assertThrows(IllegalArgumentException.class, () -> bar.setLayout(new FlowLayout()));
        });
    }
}
