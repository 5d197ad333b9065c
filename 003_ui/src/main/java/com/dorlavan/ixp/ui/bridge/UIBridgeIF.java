package com.dorlavan.ixp.ui.bridge;

/**
 * Implemented by the editors that UIBridge and the relays create by class name.
 */
public interface UIBridgeIF {
    /**
     * Shows the editor.
     */
    public void launch();

    /**
     * Visibility of the editor, as the implementing class reports it.
     */
    public boolean isVisible();
}
