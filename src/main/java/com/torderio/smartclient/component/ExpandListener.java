/*
 * The bar hands e and the newly expanded group's component to each listener added through
 * addExpandListener.
 */
package com.torderio.smartclient.component;

import java.awt.Component;
import java.util.EventListener;
import java.util.EventObject;

/**
 * Told when a JAutoExpandBar expands another group; comp is that group's component.
 */
public interface ExpandListener extends EventListener {
    void expanded(EventObject e, Component comp);
}
