package com.zenlemex.chatapp.live.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.llanyu.yll.R;

/**
 * Shows the download of the beauty resources: a bar and the percentage. Dismissing it (back key,
 * outside touch) is how the user cancels the download.
 */
public class SenseProgressDialog extends Dialog {
    private ProgressBar progressBar;
    private TextView percentText;
    private long total;
    private long read;

    public SenseProgressDialog(Activity activity) {
        super(activity, R.style.notitleDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sense_progress);
        progressBar = findViewById(R.id.sense_progress_bar);
        percentText = findViewById(R.id.sense_progress_percent);
        update();
    }

    /**
     * An unknown total (0 or less) shows 0%.
     */
    public void setProgress(long total, long read) {
        this.total = total;
        this.read = read;
        update();
    }

    private void update() {
        if (progressBar == null) {
            return;
        }
        int percent = total > 0 ? (int) Math.min(100, read * 100 / total) : 0;
        progressBar.setProgress(percent);
        percentText.setText(getContext().getString(R.string.live_sense_progress, percent));
    }
}
