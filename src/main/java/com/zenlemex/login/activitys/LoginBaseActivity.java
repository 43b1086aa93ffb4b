/*
 * Base for the login screens. Each instance is kept in ActivityStack and registered with EventBus
 * from onCreate to onDestroy. It offers a lazily built progress dialog with a spinning icon that
 * cannot be cancelled. ValidateEvent is handled on the main thread: success calls the
 * onLoginChanged hook, and failure resets loginStatus to 0.
 */
package com.zenlemex.login.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.lormedex.calridex.event.ValidateEvent;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.zenlemex.login.ActivityStack;
import com.zenlemex.login.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class LoginBaseActivity extends BaseMFragmentActivity {

    protected final int stateOne = 1;
    protected final int stateTwo = 2;
    protected final int stateThree = 3;
    protected final int stateFour = 4;

    protected AlertDialog progressDialog;

    protected int loginStatus;

    /**
     * The dialog is shown before the icon is looked up, because an AlertDialog's content views
     * exist only once it is shown. Touching outside and the back key are both disabled.
     */
    private static AlertDialog createProgressDialog(Activity activity) {
        AlertDialog progressDialog = new AlertDialog.Builder(activity, R.style.BaseAlertDialog).create(); // 首先得到一个AlertDialog
        LayoutInflater inflater = activity.getLayoutInflater(); // 获取layoutinflater

        progressDialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);
        progressDialog.setView(inflater.inflate(R.layout.dialog_progress, null));

        progressDialog.show();

        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);// 返回键不可取消
        ImageView progressIcon = progressDialog.findViewById(R.id.dialog_progress_iv);
        Animation rotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.rotate_clockwise);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        progressIcon.startAnimation(rotateAnimation);
        return progressDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed after super.onCreate so ActivityStack holds this screen for as long as it lives.
        ActivityStack.getInstance().push(this);
        //当EventBus注册状态为false时，注册事件
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        //注销EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // Removed by identity, so other open instances of the same class stay in the stack.
        ActivityStack.getInstance().remove(this);
    }

    protected void showLoading() {

        // The dialog is created once and reused. Because createProgressDialog already shows it,
        // the isShowing check skips a second show on first use.
        if (progressDialog == null) {
            progressDialog = createProgressDialog(this);
        }
        if (!progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    protected void hideLoading() {
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ValidateEvent event) {
        if (event.getSuccess()) {
            onLoginChanged();
        } else {
            loginStatus = 0;
        }
    }

    /**
     * Does nothing by default. Subclasses override it to react to a successful ValidateEvent.
     */
    public void onLoginChanged(){}
}
