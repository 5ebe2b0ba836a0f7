/*
 * Drives JAutoCompleteComboBox on the event dispatch thread as a user would, by setting the editor
 * text and sending a key release, then reads back the items left in the combo. The tests cover
 * matching by text or by GB2Alpha initials, ignoring case, keeping the typed text and falling back
 * to every item. Other tests check the sorted item list and GB2Alpha directly.
 */
package com.torderio.smartclient.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class JAutoCompleteComboBoxTest {
    private JFrame frame;

    @AfterEach
    void dispose() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            if (frame != null)
                frame.dispose();
        });
    }

    private static final Object[] CITIES = { "Shanghai", "Beijing", "上海", "北京", "Guangzhou" };

    /**
     * Shows the combo in a new frame and disposes the previous one, so each step works on a
     * displayed component whose popup can open.
     */
    private JAutoCompleteComboBox shown(JAutoCompleteComboBox combo) {
        if (frame != null)
            frame.dispose();
        frame = new JFrame();
        frame.add(combo);
        frame.pack();
        frame.setVisible(true);
        return combo;
    }

    /** Types text into the editor as a user would: the text changes, then the key is released. */
    private static List<Object> type(JAutoCompleteComboBox combo, String text) {
        combo.editor.setText(text);
        char last = text.charAt(text.length() - 1);
        combo.editor.dispatchEvent(new KeyEvent(combo.editor, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
                KeyEvent.getExtendedKeyCodeForChar(last), last));
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < combo.getItemCount(); i++)
            items.add(combo.getItemAt(i));
        return items;
    }

    @Test
    void typingNarrowsThePopupByTextOrPinyinInitials() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JAutoCompleteComboBox combo = shown(new JAutoCompleteComboBox(CITIES));
            // Only the item whose GB2Alpha initials start with bj is kept, and the editor still
            // shows what was typed, not the item.
            assertEquals(List.of("北京"), type(combo, "bj"));
            assertTrue(combo.isPopupVisible());
            assertEquals("bj", combo.editor.getText());
            // sh matches a Latin name and a Chinese item's initials alike.
            assertEquals(List.of("Shanghai", "上海"), type(combo, "sh"));
            combo.hidePopup();
            // A single click in the editor opens the popup again.
            combo.editor.dispatchEvent(new MouseEvent(combo.editor, MouseEvent.MOUSE_CLICKED,
                    System.currentTimeMillis(), 0, 2, 2, 1, false));
            assertTrue(combo.isPopupVisible());
        });
    }

    @Test
    void matchingIgnoresCaseNoMatchShowsEveryItemAndNoItemsIgnoreTyping() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JAutoCompleteComboBox combo = shown(new JAutoCompleteComboBox(CITIES));
            assertEquals(List.of("Beijing"), type(combo, "Bei"));
            assertEquals(List.of("北京"), type(combo, "BJ"));
            assertEquals("BJ", combo.editor.getText());
            // No match leaves all five items rather than an empty list.
            assertEquals(5, type(combo, "xyz").size());
            // With no items, typing neither fails nor adds any.
            assertEquals(List.of(), type(shown(new JAutoCompleteComboBox()), "a"));
        });
    }

    @Test
    void itemsAreSortedByTheirInitials() {
        JAutoCompleteComboBox combo = new JAutoCompleteComboBox(new Object[] { "上海", "北京", "Apple" });
        // Sorted by initials: A, then bj, then sh.
        assertEquals(List.of("Apple", "北京", "上海"), combo.getAutoCompleteItems());
    }

    @Test
    void gb2AlphaGivesLatinLettersUppercaseAndChineseInitials() {
        assertEquals('A', JAutoCompleteComboBox.GB2Alpha.Char2Alpha('a'));
        assertEquals("bj", JAutoCompleteComboBox.GB2Alpha.String2Alpha("北京"));
        // Latin letters come back uppercase, while the digit and a character with no initial both
        // give 0.
        assertEquals("ZHONG0", JAutoCompleteComboBox.GB2Alpha.String2Alpha("zhong1"));
        assertEquals('0', JAutoCompleteComboBox.GB2Alpha.Char2Alpha('€'));
    }
}
