package com.zenlemex.chatapp.callback;

/**
 * Single-method listener that receives the int index of a selection.
 */
public interface IndexCallback {

	void onIndexSelected(int index);

}
