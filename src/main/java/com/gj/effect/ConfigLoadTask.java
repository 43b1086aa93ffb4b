/*
 * Loads an effect config off the UI thread. doInBackground passes the first string argument and
 * the optional extra value to GJEffectResult.parse, and returns null if the task was cancelled or
 * parsing threw. On the UI thread, onPostExecute first tells the optional OnEndListener that this
 * task ended, then hands the result, possibly null, to the load callback.
 */
package com.gj.effect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

public class ConfigLoadTask extends AsyncTask<String, Void, GJEffectResult> {

    @SuppressLint("StaticFieldLeak")
    private Context appContext;
    private GJEffectLoadListener callback;
    private String extra;
    /**
     * Public so the owner can set it after construction; when null, no end notification is sent.
     */
    public OnEndListener listener;

    public ConfigLoadTask(Context context, GJEffectLoadListener callback) {
        this(context, callback, null);
    }

    public ConfigLoadTask(Context context, GJEffectLoadListener callback, String extra) {
        // Only the application context is kept, so the task does not hold an Activity while it
        // waits on the background load.
        this.appContext = context.getApplicationContext();
        this.callback = callback;
        this.extra = extra;
    }

    @Override
    protected GJEffectResult doInBackground(String... strings) {
        return loadConfig(strings);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        reportProgress(values);
    }

    @Override
    protected void onPostExecute(GJEffectResult result) {
        notifyComplete(result);
    }

    protected GJEffectResult loadConfig(String... strings) {
        try {
            if (isCancelled()) {
                return null;
            }
            // strings[0] must exist; calling execute with no arguments throws here, and the catch
            // turns that into a null result.
            return GJEffectResult.parse(appContext, strings[0], extra);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected void reportProgress(Void... values) {
        if (isCancelled()) {
            return;
        }
        super.onProgressUpdate(values);
    }

    protected void notifyComplete(GJEffectResult result) {
        if (listener != null) {
            listener.onEndListener(this);
        }
        this.callback.onLoadComplete(result);
    }

    interface OnEndListener {
        void onEndListener(ConfigLoadTask task);
    }
}
