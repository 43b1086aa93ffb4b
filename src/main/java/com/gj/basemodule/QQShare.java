package com.gj.basemodule;

/**
 * The main screen's {@link NextDialogEvent} as the recommend list posts it when it could not be
 * loaded, so that the dialog queue waiting on it goes on.
 */
public class QQShare extends NextDialogEvent {
}
