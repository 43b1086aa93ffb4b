package com.gj.basemodule.listener;

/**
 * The gift panel shown over a running call. The panel opens and closes itself; the call screen
 * reaches it as show/hide/isShowing and hands it its listener.
 */
public interface ICallGiftPanelInterface {
    void open();

    void hide();

    boolean isOpen();

    void setOnRechargeListener(OnCallGiftPanelListener listener);

    default void show() {
        open();
    }

    default boolean isShowing() {
        return isOpen();
    }

    default void setOnCallGiftPanelListener(OnCallGiftPanelListener listener) {
        setOnRechargeListener(listener);
    }
}
