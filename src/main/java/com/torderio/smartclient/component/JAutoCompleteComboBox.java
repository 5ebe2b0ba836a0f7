/*
 * Provides an editable combo box whose list narrows as the user types: a key listener on the text
 * editor sends the current text to doAutoComplete, which keeps the stored items whose text, or
 * whose initials from the nested GB2Alpha converter, start with the typed text. The full item list
 * is held in autoCompleteItems and set through setAutoCompleteItems, which sorts it by those
 * initials and installs it as the model. Every filter pass builds a fresh model, so the editor
 * text and caret are written back afterwards. init must run before items are set, because it makes
 * the box editable and captures the editor's text field.
 */
package com.torderio.smartclient.component;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * 功能描述：可以自动完成功能的combox控件
 */
public class JAutoCompleteComboBox extends JComboBox {
    /**
     * editor.
     */
    JTextField editor = null;

    /**
     * 下拉列表数据.
     */
    private Vector<Object> autoCompleteItems = null;

    /**
     * 构造函数.
     */
    public JAutoCompleteComboBox() {
        // The no-argument form starts with no items, so getAutoCompleteItems() stays null and
        // typing leaves the model alone until items are set.
        init();
    }

    /**
     * 构造函数.
     * @param items Object[]
     */
    public JAutoCompleteComboBox(Object[] items) {
        // init runs first so the editor field and listeners exist before setAutoCompleteItems
        // replaces the model.
        init();
        Vector<Object> vector = new Vector<Object>();
        for (Object obj : items) {
            vector.add(obj);
        }
        // The copied vector becomes the stored list and is sorted in place, so the caller's array
        // keeps its order.
        setAutoCompleteItems(vector);
    }

    /**
     * 重载setEditor()方法.
     * @param anEditor ComboBoxEditor
     */
    public void setEditor(ComboBoxEditor anEditor) {
        // Only a BasicComboBoxEditor (or null) is accepted, which keeps init's cast of the editor
        // component to JTextField valid.
        if (anEditor == null || anEditor instanceof BasicComboBoxEditor) {
            super.setEditor(anEditor);
        } else {
            throw new IllegalArgumentException("anEditor");
        }
    }

    /**
     * 构造函数.
     * @param items Vector<Object>
     */
    public JAutoCompleteComboBox(Vector<Object> items) {
        // The superclass model is replaced straight away by setAutoCompleteItems, which sorts this
        // same vector in place and keeps a reference to it.
        super(items);
        init();
        setAutoCompleteItems(items);
    }

    /**
     * 初始化函数.
     */
    private void init() {
        // 为AutoCombobox增加editor功能
        setEditable(true);

        // 获取组件中的textfield editor
        editor = (JTextField) this.getEditor().getEditorComponent();

        // 监听textfield的keyreleased
        editor.addKeyListener(new KeyAdapter() {
            // keyReleased is used so the editor text already includes the key just typed.
            public void keyReleased(KeyEvent e) {
                char keyChar = e.getKeyChar();
                // Backspace and printable characters trigger filtering; Delete, undefined key
                // characters and other control characters do not, so arrow keys leave the list
                // alone.
                if (keyChar == KeyEvent.VK_BACK_SPACE || (keyChar != KeyEvent.CHAR_UNDEFINED
                        && !Character.isISOControl(keyChar) && keyChar != KeyEvent.VK_DELETE)) {
                    String typed = editor.getText();
                    // Empty text returns early, so clearing the field keeps whatever filtered
                    // model was last installed.
                    if (typed.length() == 0) {
                        return;
                    } else {
                        doAutoComplete(typed);
                    }

                }

            }

        });

        // 监听item状态的改变，选中时保持editor中的光标位置.
        addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // On selection the caret is moved to its current position, which clears any
                // highlighted selection in the editor text.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    int pos = editor.getCaretPosition();
                    if (pos == -1) {
                        return;
                    }
                    try {
                        editor.moveCaretPosition(pos);

                    } catch (IllegalArgumentException e2) {
                        // An out-of-range caret position is only printed and ignored.
                        e2.printStackTrace();
                        return;
                    }
                }

            }

        });
        // 监听鼠标，在editor中，光标点击时的事件.
        editor.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {

                // A click in the text field opens the list even before anything is typed.
                showPopup(); // 显示下拉框效果

                super.mouseClicked(e);
            }

        });

    }

    /**
     * 自动完成方法.
     * @param enterText String
     */
    public void doAutoComplete(String enterText) {

        // Without stored items no filtering happens, which is the case for the no-argument
        // constructor.
        if (getAutoCompleteItems() == null) {
            return;
        }
        // Both tests compare lowercase, so case is ignored; the editor keeps the text as typed.
        String typed = enterText.toLowerCase();
        // Each pass filters the full stored list, not the current model, so deleting characters
        // widens the result again.
        Vector<Object> newItems = new Vector<Object>();
        for (int i = 0; i < getAutoCompleteItems().size(); i++) {

            Object obj = getAutoCompleteItems().get(i);
            // Null items are skipped and can never match.
            if (obj != null) {
                String comp = obj.toString().toLowerCase();
                if (comp.startsWith(typed)) {

                    newItems.add(obj);
                } else {// 汉字首拼拼音的判断
                    // Fallback match on initials: letters come back uppercase, other unmapped
                    // characters as '0', so "ab1" becomes "AB0", lowercased here to "ab0".
                    comp = GB2Alpha.String2Alpha(comp).toLowerCase();
                    if (comp.startsWith(typed)) {
                        newItems.add(obj);
                    }
                }
            }

        }
        // When nothing matches, the full list is shown. For example, with items "Apple" and
        // "Banana", "b" leaves only "Banana", while "x" brings both back.
        if (newItems.isEmpty()) {// 如果newitems为空的时候[即查询不到名字，就使用所有item]
            newItems = getAutoCompleteItems();
        }

        // Installing a new model can overwrite the editor text, so the typed text and the caret at
        // its end are restored after it.
        setModel(new DefaultComboBoxModel(newItems));// 设置新的items.
        editor.setText(enterText);// 设置editor中的值
        editor.setCaretPosition(enterText.length());// 移动editor中光标到原来的位置.

        showPopup();// 显示下拉框

    }

    /**
     * 设置items.
     * @param aItems Vector<Object>
     */
    public void setAutoCompleteItems(Vector<Object> aItems) {
        // Sorting compares the initials strings from String2Alpha, so items are ordered by their
        // converted letters and not by their raw text; every item must be non-null because
        // toString is called on it.
        Collections.sort(aItems, new Comparator<Object>() {
            public int compare(Object a, Object b) {
                return (GB2Alpha.String2Alpha(a.toString()).compareTo(GB2Alpha.String2Alpha(b.toString())));
            }
        });
        // The given vector itself is kept, not a copy, so later outside changes to it show up in
        // filtering.
        autoCompleteItems = aItems;
        setModel(new DefaultComboBoxModel(aItems));
    }

    /**
     * 设置items.
     * @param aItems Object[]
     */
    public void setAutoCompleteItems(Object[] aItems) {
        Vector<Object> vector = new Vector<Object>(aItems.length);
        for (Object obj : aItems) {
            vector.add(obj);
        }
        setAutoCompleteItems(vector);
    }

    /**
     * 获取自动完成的item集合.
     * @return Vector Object
     */
    public Vector<Object> getAutoCompleteItems() {
        return autoCompleteItems;
    }

    /**
     * 功能描述：GB2Alpha汉字和拼音首字母转换类。<br>
     * 直接把汉字转换为首字母拼音。
     */
    static class GB2Alpha {

        /**
         * 汉字id表.
         */
        private static char[] gbBoundaries = {'\u554A', '\u82AD', '\u64E6', '\u642D', '\u86FE', '\u53D1', '\u5676',
                '\u54C8', '\u54C8', '\u51FB', '\u5580', '\u5783', '\u5988', '\u62FF', '\u54E6', '\u556A', '\u671F',
                '\u7136', '\u6492', '\u584C', '\u584C', '\u584C', '\u6316', '\u6614', '\u538B', '\u531D', '\u5ea7'};

        /**
         * 拼音表.
         */
        private static char[] alphabet = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q',
                'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'};

        // GB2312 codes of the boundary characters in gbBoundaries.
        private static int[] boundaryCodes = new int[gbBoundaries.length];

        // init the boundaryCodes array.
        static {
            // The codes are computed once, when the class loads, so Char2Alpha compares plain
            // integers.
            for (int i = 0; i < gbBoundaries.length; i++)
                boundaryCodes[i] = toGb2312Code(gbBoundaries[i]);
        }

        /**
         * 私有构造函数.
         */
        private GB2Alpha() {
        }

        /**
         * 把char字符转换为首字母拼音.
         * @param c char
         * @return char
         */
        public static char Char2Alpha(char c) {
            // Latin letters are returned uppercase, so "ab" becomes "AB".
            if (c >= 'a' && c <= 'z') { // a-z
                return (char) (c - 'a' + 'A');
            }
            if (c >= 'A' && c <= 'Z') { // A-Z
                return c;
            }
            // GB code
            int gbCode = toGb2312Code(c);
            // below the first boundary: not a convertible character
            if (gbCode < boundaryCodes[0]) {
                return '0';
            }
            int i = 0;

            // The loop looks for the letter i whose range starts at boundaryCodes[i] and ends at
            // the next different boundary code; boundaryCodes has one more entry than alphabet, so
            // the last letter has an upper limit.
            for (i = 0; i < alphabet.length; i++) {
                boolean inBound;
                if (gbCode >= boundaryCodes[i]) {
                    int j = i + 1;

                    // Equal consecutive boundaries are skipped so the range reaches the next
                    // distinct code; in such a run the first letter matches and the later ones
                    // never do.
                    while ((j < alphabet.length) && (boundaryCodes[j] == boundaryCodes[i])) {
                        j++;
                    }
                    if (j == alphabet.length) {
                        // Only the final range includes its upper boundary; all earlier ranges
                        // exclude it.
                        inBound = (gbCode <= boundaryCodes[j]);
                    } else {
                        inBound = (gbCode < boundaryCodes[j]);
                    }
                } else {
                    inBound = false;
                }
                if (inBound) {
                    break;
                }
            }

            // A code above the last boundary leaves i at 26 and maps to '0'.
            if (i >= alphabet.length) {
                return '0';
            } else {
                return alphabet[i];
            }
        }

        /**
         * 把字符串转换为拼音.
         * @param str inStr
         * @return strAlpha
         */
        public static String String2Alpha(String str) {
            // Converts character by character, so the result has the same length as the input.
            String strTemp = "";
            // The length is read before the try, so str must not be null.
            int length = str.length();
            try {
                for (int i = 0; i < length; i++) {
                    strTemp = strTemp + Char2Alpha(str.charAt(i));
                }
            } catch (Exception ex) {
                // Any failure during conversion yields an empty string instead of a partial one.
                strTemp = "";
            }
            return strTemp;
        }

        /**
         * 把char字符转换为GBUnicode编码.
         * @param char2Code char
         * @return int .
         */
        private static int toGb2312Code(char char2Code) {
            String s = String.valueOf(char2Code);
            try {
                // A character GB2312 cannot represent is encoded as a single replacement byte, so
                // the length check returns 0 for it as well as for ASCII.
                byte[] bs = s.getBytes("GB2312");
                if (bs.length < 2) {
                    return 0;
                }
                // The two bytes are joined big-endian as unsigned values, for example bytes 0xB0
                // and 0xA1 give 0xB0A1.
                return (bs[0] << 8 & 0xFF00) + (bs[1] & 0xFF);
            } catch (Exception e) {
                return 0;
            }
        }

    }

}
