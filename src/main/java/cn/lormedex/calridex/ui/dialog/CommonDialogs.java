/*
 * Static helpers that build and immediately show app-wide prompts, mostly through
 * CommonDialog.DialogBuilder with text from string resources. Many prompts send the right button
 * to identity verification, profile editing or a route, and set no listener on the left button.
 * The general-purpose ones report taps through DialogCallback: a wired left button calls
 * onPositive and the right one calls onNegative. Two helpers inflate their own layouts and wire
 * the close and action views after show, and showCustomDialog returns a raw Dialog for the caller
 * to dismiss.
 */
package cn.lormedex.calridex.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.lormedex.calridex.event.OnServiceActivityEvent;
import com.lormedex.calridex.response.LoginResponse;
import com.gj.basemodule.AnswerQuestionsDismissEvent;
import com.gj.basemodule.R;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.danmu.UrlNavigator;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.gj.basemodule.ui.dialog.CommonDialog.DialogBuilder;
import com.gj.basemodule.websocket.service.GPushManager;
import com.zenlemex.login.model.MFConfig;
import com.zenlemex.util.ActivityHelp;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.UiUtils;

public class CommonDialogs {

    public static void showVoiceUploadDialog(final Context ctx) {
        SpannableString content = new SpannableString(UiUtils.getString(R.string.upload_voice_and_realpeople_title));
        SpannableString spanText = new SpannableString(UiUtils.getString(R.string.upload_voice_and_realpeople_title2));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#7166F9"));
        // The colour covers the first occurrence of the second string inside the first, so the
        // second resource must appear verbatim in the first. With that phrase at index 6 and 4
        // characters long, characters 6 to 9 are coloured. SPAN_EXCLUSIVE_INCLUSIVE lets text
        // inserted at the span's end take the colour too.
        content.setSpan(colorSpan, content.toString().indexOf(spanText.toString()), content.toString().indexOf(spanText.toString()) + spanText.toString().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        SpannableString finalContent = content;
        // In check mode the coloured text is dropped in favour of a plain alternative string.
        if (AppConfig.getInstance().isCheckMode()) {
            finalContent = SpannableString.valueOf(UiUtils.getString(R.string.upload_voice_and_realpeople_title_check));
        }

        // Neither back nor an outside touch closes it, so the user must pick a button: the left
        // records a voice sample and the right opens identity verification.
        new DialogBuilder(ctx).setContent(finalContent).setLeftButtonText(UiUtils.getString(R.string.upload_voice))
                .setRightButtonText(UiUtils.getString(R.string.go_realpeople_audit)).setCanceledOnTouchOutside(false)
                .setCancelable(false).setLeftButtonListener(v -> {
            ARouter.getInstance().build("/chat/RecordVoiceActivity").navigation();
        }).setRightButtonListener(v -> {
            ActivityHelp.INSTANCE.toVerifyActivity();
        }).build().show();
    }

    /**
     * 申请实人认证
     *
     * @param context
     * @param text
     */
    public static void showRealPersonAuthDialog(final Context context, String text) {
        // Only the right button has an action; the left, labelled cancel, gets no listener here.
        new DialogBuilder(context).setContent(text).setLeftButtonText(UiUtils.getString(R.string.cancel))
                .setRightButtonText(UiUtils.getString(R.string.go_realpeople_audit2)).setCanceledOnTouchOutside(false)
                .setCancelable(false).setRightButtonListener(v -> {
            ActivityHelp.INSTANCE.toVerifyActivity();
        }).build().show();
    }

    /**
     * 1.新建确认弹窗
     *
     * @param context           上下文
     * @param title
     * @param content           要显示的内容
     * @param confirm
     * @param cancel
     * @param cancelable        是否可以点击 返回键取消
     * @param touhCancel        是否可以触摸事件取消
     * @param dialogCallbackAdp 按钮回调接口
     */
    public static void showConfirmDialog(final Context context,
                                         String title,
                                         CharSequence content,
                                         String confirm,
                                         String cancel,
                                         Boolean cancelable,
                                         Boolean touhCancel,
                                         final DialogCallback dialogCallbackAdp) {

        // The confirm label goes on the left button, which calls onPositive, and the cancel label
        // on the right, which calls onNegative. The callback must be non-null, since both handlers
        // call it without a check.
        DialogBuilder dialogBuilder = new DialogBuilder(context);
        dialogBuilder.setLeftButtonText(confirm).setRightButtonText(cancel)
                .setCanceledOnTouchOutside(touhCancel)
                .setCancelable(cancelable).setLeftButtonListener(v -> {
            dialogCallbackAdp.onPositive();

        }).setRightButtonListener(v -> {
            dialogCallbackAdp.onNegative();
        });
        // A null content, or a null or empty title, is simply not set; this lets
        // showGuessLikeDialog pass a null title.
        if (null != content) {
            dialogBuilder.setContent(content);
        }

        if (!TextUtils.isEmpty(title)) {
            dialogBuilder.setTitle(title);
        }


        dialogBuilder.build().show();
    }


    /**
     * 让用户去上传照片去了
     *
     * @param context           上下文
     * @param contentStr        要显示的内容
     * @param dialogCallbackAdp 按钮回调接口
     */
    public static void showUploadDialog(final Context context, String contentStr, final DialogCallback dialogCallbackAdp) {
        // The left give-up button calls onPositive and the right upload button calls onNegative,
        // so callers must map their actions to that order.
        new DialogBuilder(context).setContent(contentStr).setLeftButtonText(UiUtils.getString(R.string.give_up))
                .setRightButtonText(UiUtils.getString(R.string.upload_now)).setCanceledOnTouchOutside(true)
                .setCancelable(true).setLeftButtonListener(v -> {
            dialogCallbackAdp.onPositive();

        }).setRightButtonListener(v -> {
            dialogCallbackAdp.onNegative();

        }).build().show();
    }

    /**
     * 让用户编辑个人资料
     *
     * @param context    上下文
     * @param contentStr 要显示的内容
     */
    public static void showEditUserInfoDialog(final Context context, String contentStr) {
        // Closable by back or an outside touch; only the right button acts, routing to the profile
        // editor.
        new DialogBuilder(context).setContent(contentStr).setLeftButtonText(UiUtils.getString(R.string.give_up))
                .setRightButtonText(UiUtils.getString(R.string.upload_now)).setCanceledOnTouchOutside(true)
                .setCancelable(true).setRightButtonListener(v -> {
            ARouter.getInstance().build("/chat/EditUserInfoActivity").navigation();
        }).build().show();
    }

    /**
     * 实人认证弹窗提示
     *
     * @param context    上下文
     * @param contentStr 要显示的内容
     */
    public static void showRealPersonPrompt(final Context context, String contentStr) {
        new DialogBuilder(context).setContent(contentStr).setLeftButtonText(UiUtils.getString(R.string.cancel))
                .setRightButtonText(UiUtils.getString(R.string.me_real_now)).setCanceledOnTouchOutside(true)
                .setCancelable(true).setRightButtonListener(v -> {
            ActivityHelp.INSTANCE.toVerifyActivity();
        }).build().show();
    }


    /**
     * 审核未过实人
     *
     * @param context 上下文
     */
    public static void showAuditRealPersonDialog(final Context context) {
        // Same shape as showRealPersonPrompt but with a fixed message resource.
        String contentStr = UiUtils.getString(R.string.audit_real_person_before_operate);
        new DialogBuilder(context).setContent(contentStr).setLeftButtonText(UiUtils.getString(R.string.cancel))
                .setRightButtonText(UiUtils.getString(R.string.me_real_now)).setCanceledOnTouchOutside(true)
                .setCancelable(true).setRightButtonListener(v -> {
            ActivityHelp.INSTANCE.toVerifyActivity();
        }).build().show();
    }


    /**
     * 审核未过实人
     *
     * @param context 上下文
     */
    public static void showRealPersonAuthWithResources(final Context context, int msgId, int okStrId) {
        // The message and the right button label both come from resource ids the caller supplies.
        String contentStr = UiUtils.getString(msgId);
        new DialogBuilder(context).setContent(contentStr).setLeftButtonText(UiUtils.getString(R.string.cancel))
                .setRightButtonText(UiUtils.getString(okStrId)).setCanceledOnTouchOutside(true)
                .setCancelable(true).setRightButtonListener(v -> {
            ActivityHelp.INSTANCE.toVerifyActivity();
        }).build().show();
    }


    /**
     * 引导实名认证弹窗
     *
     * @param context
     */
    public static void showRealPersonImageDialog(final Context context) {
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_real_person, null);
        final TextView goRealPersonTv = dialogView.findViewById(R.id.tvGoRealPersonAuth);
        final ImageView closeImageV = dialogView.findViewById(R.id.ivClose);
        final ImageView bgImageV = dialogView.findViewById(R.id.ivBg);

        // The background URL comes from MFConfig and Glide loads it asynchronously, so the dialog
        // can appear before the image does.
        Glide.with(context).load(MFConfig.getInstance().rpWindowBg).into(bgImageV);

        // Fixed 390dp width, and back and outside touches are off, so only the two wired views
        // close it.
        final CommonDialog realPersonImageDialog = new CommonDialog.DialogBuilder(context)
                .setCustomView(dialogView)
                .setWidth(UiUtils.dpToPx(390))
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .build();
        realPersonImageDialog.show();
        goRealPersonTv.setOnClickListener(v -> {
            // When UiUtils.isRapidCall returns true the tap is dropped. Otherwise navigation
            // starts before the dialog is dismissed.
            if (UiUtils.isRapidCall()) {
                return;
            }
            ActivityHelp.INSTANCE.toVerifyActivity();
            realPersonImageDialog.dismiss();
        });

        closeImageV.setOnClickListener(view -> {
            realPersonImageDialog.dismiss();
        });
    }

    /**
     * 自定义精简样式的Dialog,用于展示View至父布局
     *
     * @param ctx
     * @param view
     * @param cancelable 是否可返回关闭
     * @param touhCancel 是否可点击非Dialog控件的地方关闭
     */
    public static Dialog showCustomDialog(Context ctx, View view, boolean cancelable, boolean touhCancel, boolean isBottom) {

        // The dialog uses the base_dialog style directly, and the passed view becomes its entire
        // content.
        Dialog dialog = new Dialog(ctx, R.style.base_dialog);

        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(touhCancel);
        dialog.show();
        // The window is sized to match its parent after show, and isBottom adds bottom gravity.
        // The shown Dialog is returned so the caller can dismiss it.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (isBottom) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }

        return dialog;
    }

    /**
     * 让用户编辑个人资料
     *
     * @param context    上下文
     * @param contentStr 要显示的内容
     */
    public static void showEditUserInfoWithEvent(final Context context, String contentStr, String event) {
        new DialogBuilder(context).setContent(contentStr).setLeftButtonText(UiUtils.getString(R.string.give_up))
                .setRightButtonText(UiUtils.getString(R.string.upload_now)).setCanceledOnTouchOutside(true)
                .setCancelable(true).setRightButtonListener(v -> {
            // The caller's analytics event key is logged with the application context only when
            // the right button is tapped, just before routing to the profile editor.
            MobclickAgent.onEvent(UiUtils.getContext(), event);
            ARouter.getInstance().build("/chat/EditUserInfoActivity").navigation();
        }).build().show();
    }


    /**
     * 带取消返回的普通 alert  Dialog
     *
     * @param context
     * @param title
     * @param message
     * @param confirm
     */
    public static void showTwoButtonDialog(Context context, String title, String message, String confirm) {
        // Passes a null callback, so the button tap reports to no one.
        showTwoButtonDialogWithCallback(context, title, message, confirm, null);
    }

    /**
     * @param context
     * @param title
     * @param message
     * @param confirm
     * @param callback
     */
    public static void showTwoButtonDialogWithCallback(Context context, String title, String message, String confirm, DialogCallback callback) {
        // false, false here means neither an outside touch nor back closes the dialog.
        showConfigurableDialog(context, title, message, confirm, false, false, callback);
    }

    /**
     * leftColorConfig is passed to setCanceledOnTouchOutside and rightColorConfig to
     * setCancelable. The dialog has a single right button, whose tap calls onNegative only when a
     * callback is given. Content height is capped at 1000 and padded by 32.
     */
    public static void showConfigurableDialog(Context context, String title, String message, String confirm, boolean leftColorConfig,
                                              boolean rightColorConfig, DialogCallback callback) {
        new DialogBuilder(context).setTitle(title)
                .setContent(message)
                .setRightButtonText(confirm)
                .setContentMaxHeight(1000)
                .setContentPadding(32F)
                .setCanceledOnTouchOutside(leftColorConfig)
                .setSingleButton(true)
                .setCancelable(rightColorConfig)

                .setRightButtonListener(v -> {
                    if (callback != null) {
                        callback.onNegative();
                    }
                }).build().show();
    }


    /**
     * 封禁用户 弹窗
     *
     * @param context
     */
    public static void showBlockedUserDialog(Context context, LoginResponse.BlockUserInfoDTO blockUserInfoDTO) {

        // An empty block reason falls back to the generic reminder text. Back closes the dialog
        // but an outside touch does not. Left cancel disconnects the push connection. Right
        // contact-support also disconnects and then posts OnServiceActivityEvent carrying the
        // block info.
        CommonDialogs.showConfirmDialog(context, context.getString(R.string.title_reminder),
                blockUserInfoDTO.reason.isEmpty() ? context.getString(R.string.title_reminder_content) : blockUserInfoDTO.reason,
                context.getString(R.string.cancel),
                context.getString(R.string.contact_cust),
                true,
                false, new DialogCallback() {
                    @Override
                    public void onPositive() {
                        GPushManager.getInstance().disconnect();
                    }

                    @Override
                    public void onNegative() {
                        // The rapid-tap guard applies only to the contact button, so a dropped tap
                        // neither disconnects nor posts.
                        if (UiUtils.isRapidCall()) {
                            return;
                        }
                        GPushManager.getInstance().disconnect();
                        EventBus.getDefault().post(new OnServiceActivityEvent(blockUserInfoDTO));

                    }
                });
    }


    /**
     * 猜你喜欢 弹窗
     *
     * @param context
     */
    public static void showGuessLikeDialog(Context context, DialogCallback callback) {
        // No title. Left cancel reports onPositive and the right not-recommended button reports
        // onNegative; neither back nor an outside touch closes it.
        CommonDialogs.showConfirmDialog(context,
                null,
                UiUtils.getString(R.string.guess_like_tips1),
                UiUtils.getString(R.string.cancel),
                UiUtils.getString(R.string.no_longer_recommended),
                false,
                false, callback);
    }


    /**
     * 填写迷惑你问题
     *
     * @param context
     */
    public static void showAnswerQuestionsDialog(Context context) {
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_answer_questions, null);
        final ImageView ivClose = dialogView.findViewById(R.id.ivClose);
        final TextView tvConfirm = dialogView.findViewById(R.id.tvConfirm);

        // With back and outside touches disabled, only the confirm and close views close this
        // 348dp dialog.
        final CommonDialog dialog = new CommonDialog.DialogBuilder(context)
                .setCustomView(dialogView)
                .setWidth(UiUtils.dpToPx(348))
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .build();
        dialog.show();
        tvConfirm.setOnClickListener(v -> {
            // Opens the questions page on the full web domain, then dismisses.
            UrlNavigator.actionStart(context, WebConstants.getFullWebMDomain(WebConstants.ANSWER_QUESTIONS));
            dialog.dismiss();
        });
        ivClose.setOnClickListener(v -> {
            dialog.dismiss();
        });
        // Posts AnswerQuestionsDismissEvent on dismissal; the confirm and close handlers both
        // dismiss, so either path posts it.
        dialog.setOnDismissListener(dialogInterface -> {
            EventBus.getDefault().post(new AnswerQuestionsDismissEvent());
        });
    }

    public static void showVideoRecommendDialog(Context context) {
        // Single-button notice with no listener: title size 16, content size 14, content padding
        // 19.
        new CommonDialog.DialogBuilder(context)
                .setTitle(UiUtils.getString(R.string.video_recommend_title))
                .setTitleSize(16F)
                .setContent(UiUtils.getString(R.string.video_recommend_content))
                .setContentSize(14F)
                .setContentPadding(19F)
                .setRightButtonText(UiUtils.getString(R.string.video_recommend_confirm))
                .setSingleButton(true)
                .build().show();
    }

}
