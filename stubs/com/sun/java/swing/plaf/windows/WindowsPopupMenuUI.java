/*
 * Stand-in, not the JDK's class: the JDK ships com.sun.java.swing.plaf.windows.WindowsPopupMenuUI
 * only in its Windows builds, so CustomWindowsPopupMenuUI could not compile elsewhere. This is a
 * plain BasicPopupMenuUI, nothing more.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicPopupMenuUI;

/**
 * Unlike the JDK's Windows class, no listeners or popup creation are overridden, so Windows
 * mnemonic handling is absent.
 */
public class WindowsPopupMenuUI extends BasicPopupMenuUI {
}
