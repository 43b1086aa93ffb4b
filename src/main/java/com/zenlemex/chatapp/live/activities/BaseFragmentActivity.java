/*
 * Base activity that adds a shared title bar and a tap-to-close dialog helper on top of
 * BaseMFragmentActivity. Once shouldShowMsgRemind runs, it looks up the title-bar views by id and
 * then calls onReady. LiveRankActivity overrides it with an empty body. showDialog keeps the
 * latest dialog in a field so that onDestroy can dismiss it if it is still showing. The
 * openActivity helpers build an explicit intent with at most one serializable extra.
 */
package com.zenlemex.chatapp.live.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.llanyu.yll.R;

import java.io.Serializable;

@SuppressLint("NewApi")
public abstract class BaseFragmentActivity extends BaseMFragmentActivity {

    /**
     * Title-bar views stay null until shouldShowMsgRemind has run, so helpers such as
     * setLeftImageResource need that call first.
     */
    protected RelativeLayout backLayout;
    protected ImageView leftImage;
    protected TextView titleText;
    protected RelativeLayout rightTextLayout;
    protected TextView rightText;
    protected RelativeLayout rightImageLayout;
    protected ImageView rightImage;

    /**
     * Holds the most recent dialog from showDialog. Each call replaces it, so onDestroy only ever
     * dismisses the latest one.
     */
    protected Dialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


    protected void shouldShowMsgRemind() {
        backLayout = findViewById(R.id.rlBack);
        leftImage = findViewById(R.id.ivLeftImage);
        titleText = findViewById(R.id.tvTitle);
        rightTextLayout = findViewById(R.id.rlRightText);
        rightText = findViewById(R.id.tvRightText);
        rightImageLayout = findViewById(R.id.rlRightImage);
        rightImage = findViewById(R.id.ivRightImage);


        // Runs only after every title-bar view is bound, so an onReady override can use them.
        onReady();
    }


    @Override
    protected void onReady() {
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses a dialog that is still showing before the activity goes away; Android reports
        // a leaked window when an activity is destroyed with its dialog attached. A null or
        // already closed dialog is skipped.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Shows layoutId as a dialog that closes when its main_layout view is tapped; listener runs on
     * every dismissal. Any exception is swallowed and no dialog appears, for example when a layout
     * has no main_layout and the click-listener call hits null.
     */
    public void showDialog(int layoutId,DialogInterface.OnDismissListener listener) {
        try {
            dialog = new Dialog(BaseFragmentActivity.this, R.style.notitleDialog);
            View view = layoutInflater.inflate(layoutId, null);
            View layout = view.findViewById(R.id.main_layout);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            dialog.setOnDismissListener(listener);
            dialog.setContentView(view);
            dialog.show();
        } catch (Exception e) {

        }

    }

    protected void setLeftImageResource(int resid) {
        // Throws NullPointerException if shouldShowMsgRemind has not bound leftImage yet.
        leftImage.setImageResource(resid);
    }


    /**
     * Starts activityClass and adds serializable under key only when it is non-null. With isfinish
     * true, this activity finishes right after starting the next one, so back does not return
     * here.
     */
    @Override
    public void openActivity(Class<? extends Activity> activityClass, boolean isfinish,
                             String key, Serializable serializable) {
        Intent intent = new Intent(BaseFragmentActivity.this, activityClass);
        if (serializable != null) {
            intent.putExtra(key, serializable);
        }
        startActivity(intent);
        if (isfinish) {
            finish();
        }
    }

    /**
     * Builds the intent the same way as openActivity, but the result returns to onActivityResult
     * tagged with requestCode.
     */
    @Override
    protected void openActivityForResult(Class<? extends Activity> activityClass,
                                         int requestCode, String key, Serializable serializable) {
        Intent intent = new Intent(BaseFragmentActivity.this, activityClass);
        if (serializable != null) {
            intent.putExtra(key, serializable);
        }
        startActivityForResult(intent, requestCode);
    }
}
