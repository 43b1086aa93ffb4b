/*
 * Displays a distributed box. showBox copies the box id, sender nickname, avatar, command text and
 * remaining time into the views, then shows the dialog. A box arriving while the dialog is already
 * showing is ignored, so the stored box id stays that of the box on screen until it is dismissed.
 */
package com.zenlemex.chatapp.live.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.gj.basemodule.ui.dialog.BaseDialog;
import com.gj.basemodule.utils.TimeUtils;
import com.zenlemex.chatapp.live.model.LiveBoxBean;
import com.llanyu.yll.R;

/**
 * 宝箱分发对话框
 */
public class LiveBoxDialog extends BaseDialog {

    ImageView avatarView;

    TextView commandView;

    TextView nicknameView;
    Button actionButton;
    TextView timeView;
    private View contentView;
    private Context context;

    /**
     * Replaced on each bind and exposed through getBoxId; it stays null until the first showBox.
     */
    private String boxId;

    /**
     * Fixed at construction; within this class it is only read by getBoxType.
     */
    private int boxType;

    public int getBoxType() {
        return boxType;
    }

    public LiveBoxDialog(@NonNull Context context, int boxType) {
        super(context, R.style.base_dialog);
        this.boxType = boxType;
    }

    public static final String CHEST_COPY_MESSAGE_TYPE = "MESSAGE_TYPE_CHEST_COPY";

    public void showBox(LiveBoxBean liveBoxBean) {
        if (!isShowing()) {
            bindBox(liveBoxBean);
            show();
        }
    }

    public String getBoxId() {
        return boxId;
    }

    private void bindBox(LiveBoxBean liveBoxBean) {
        this.boxId = liveBoxBean.boxId;
        nicknameView.setText(liveBoxBean.nickname);
        // Glide loads headPic asynchronously, so the avatar can appear after the dialog is already
        // visible.
        Glide.with(context).load(liveBoxBean.headPic).into(avatarView);
        commandView.setText(liveBoxBean.command);
        // The time text is set only when leftTime is positive; a zero or negative leftTime leaves
        // the time view unchanged.
        if (liveBoxBean.leftTime > 0) {
            String time = TimeUtils.formatTime(liveBoxBean.leftTime);
            showTimeText(time);
        }
    }

    public void showTimeText(String time) {
    }

}
