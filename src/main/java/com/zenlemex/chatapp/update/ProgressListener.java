/*
 * Abstract callback that receives a progress value together with its total.
 */
package com.zenlemex.chatapp.update;

public abstract class ProgressListener {
    public abstract void onProgress(int progress, int total);

}
