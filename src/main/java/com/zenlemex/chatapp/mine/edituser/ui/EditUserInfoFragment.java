/*
 * Shows the signed-in user's profile for editing: avatar, nickname, gender, birthday with its
 * zodiac sign, signature, personality, interest and base-data tags, album, voice clip, moments,
 * verification rows and reward hints. initViews binds every view and sets up the two horizontal
 * lists. When AppLocalConfig is enabled, it fills the screen from the UserInfoConfig singleton and
 * asks the presenter for more data by user id. Most rows start another activity for a result, and
 * onActivityResult sends each request code back to the matching show method or cached field. The
 * fields nickname, gender, bio and birthday hold the current values and go to
 * presenter.showBasicInfo together on every birthday or avatar save. The presenter answers through
 * the View callbacks (showTags, showUserTip, showAlbums, showDynamic, saveAvatar), and onResume
 * repaints the status rows from UserInfoConfig.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lormedex.calridex.ui.dialog.DialogCallback;
import com.lormedex.calridex.ui.dialog.DialogUtils;
import com.lormedex.calridex.ui.widget.recyclerview.HorizontalItemSpaceDecoration;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.image.ImageLoaderFacade;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.model.Tag;
import com.gj.basemodule.model.TagNew;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.select_photo.PhotoSelector;
import com.gj.basemodule.select_photo.SelectPhotoUtils;
import com.gj.basemodule.ui.dialog.ActionSheetDialog;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.gj.basemodule.utils.DateUtil;
import com.gj.basemodule.utils.FeatureUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.zenlemex.chatapp.dynamic.PublishProgressManager;
import com.zenlemex.chatapp.dynamic.activity.DynamicActivity;
import com.zenlemex.chatapp.dynamic.activity.ReleaseDynamicActivity;
import com.zenlemex.chatapp.dynamic.model.DynamicExtraBean;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.mine.edituser.contract.ProfileEditContract;
import com.zenlemex.chatapp.widgets.item.AlbumItemBinder;
import com.zenlemex.chatapp.widgets.item.DynamicItemBinder;
import com.zenlemex.chatapp.mine.setting.AccountSaleActivity;
import com.zenlemex.chatapp.model.BaseInfoConvertor;
import com.zenlemex.chatapp.model.BaseInfoModel;
import com.zenlemex.chatapp.record.RecordVoiceActivity;
import com.zenlemex.chatapp.record.model.AudioUrlsBean;
import com.zenlemex.login.activitys.PhoneBindActivity;
import com.zenlemex.login.model.MFConfig;
import com.zenlemex.login.dialog.DatePickerHelper;
import com.zenlemex.util.ActivityHelp;
import com.llanyu.yll.R;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.permission.runtime.Permission;
import com.yanzhenjie.permission.RequestExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.log.LogUtil;
import tv.zenlemex.core.util.ImageUtils;
import tv.zenlemex.core.util.UiUtils;

/**
 * 编辑用户信息界面
 */

public class EditUserInfoFragment extends BaseMvpFragment implements ProfileEditContract.View {

    TextView titleText;

    /**
     * Injected through setData. It must be set before initViews runs, because bindUserInfo calls
     * it there.
     */
    private ProfileEditContract.Presenter presenter;

    RecyclerView galleryRecycler;
    /**
     * Holds AlbumBean items only. showAlbums never gives it more than four.
     */
    private MultiTypeAdapter galleryAdapter;

    ImageView avatarImage;

    TextView nicknameText;

    TextView genderText;

    TextView birthdayText;

    TextView bioText;

    TextView constellationText;

    FlexboxLayout interestTagsLayout;

    FlexboxLayout personalityTagsLayout;

    ImageView addPhotoButton;

    ViewGroup videosContainer;
    TextView recordTimeText;
    TextView recordStatusText;


    FlexboxLayout baseDataLayout;
    ImageView addDynamicButton;
    RecyclerView dynamicRecycler;
    /**
     * Holds String items. Its item count decides whether tapping the moments row opens the moments
     * list or the publish flow.
     */
    private MultiTypeAdapter dynamicAdapter;

    TextView attestationRewardText;

    TextView dynamicRewardText;

    TextView basicsRewardText;


    RelativeLayout resumeLayout;

    TextView resumeText;

    TextView planText;
    TextView socialNormText;


    /**
     * nickname, gender, bio and birthday mirror the editable basic fields. bindUserInfo seeds
     * them, and they are sent as a set to presenter.showBasicInfo, so every save carries all four
     * current values, not just the edited one.
     */
    private String nickname;
    /**
     * Parsed from the cached sex value. A value of 1 selects the boy default avatar and the male
     * label; any other value selects the girl avatar and the female label.
     */
    private int gender;
    private String bio; //个性签名
    private String birthday;

    /**
     * Full album list handed to EditAlbumActivity. It is set by showAlbum or by the album editor's
     * result, and stays null until one of them runs.
     */
    private ArrayList<AlbumBean> albums;
    /**
     * Target file of a camera capture. It survives recreation through CAMERA_FILE_KEY in
     * onSaveInstanceState and onActivityCreated.
     */
    private File cameraFile;
    private static final String CAMERA_FILE_KEY = "camera_file";
    /**
     * Base-data list that is both displayed and passed to EditBaseInfoTagsActivity, so the editor
     * starts from what the user sees; the editor's result replaces it.
     */
    ArrayList<BaseInfoModel.BaseInfo> baseInfoList;
    private boolean pendingSave;

    /**
     * Takes no arguments; the presenter arrives separately through setData.
     */
    public static EditUserInfoFragment newInstance() {
        return new EditUserInfoFragment();
    }

    @Override
    public void setData(ProfileEditContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_user_info;
    }

    @Override
    protected void initViews() {
        // Every view is looked up first, because initGalleryList, initDynamicList and bindUserInfo
        // below all dereference these fields.
        titleText = (TextView) rootView.findViewById(R.id.tvTitle);
        galleryRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerView_gallery);
        avatarImage = (ImageView) rootView.findViewById(R.id.iv_avatar);
        nicknameText = (TextView) rootView.findViewById(R.id.tv_nickname);
        genderText = (TextView) rootView.findViewById(R.id.tv_gender);
        birthdayText = (TextView) rootView.findViewById(R.id.tv_birthday);
        bioText = (TextView) rootView.findViewById(R.id.tv_bio);
        constellationText = (TextView) rootView.findViewById(R.id.tv_constellation);
        interestTagsLayout = (FlexboxLayout) rootView.findViewById(R.id.fl_interest_tags);
        personalityTagsLayout = (FlexboxLayout) rootView.findViewById(R.id.fl_personality_tags);
        addPhotoButton = (ImageView) rootView.findViewById(R.id.iv_add_photo);
        videosContainer = (ViewGroup) rootView.findViewById(R.id.rl_videos);
        recordTimeText = (TextView) rootView.findViewById(R.id.tv_record_time);
        recordStatusText = (TextView) rootView.findViewById(R.id.tv_record_status);
        baseDataLayout = (FlexboxLayout) rootView.findViewById(R.id.fl_base_data);
        addDynamicButton = (ImageView) rootView.findViewById(R.id.iv_add_dynamic);
        dynamicRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerView_dynamic);
        attestationRewardText = (TextView) rootView.findViewById(R.id.tv_attestation_reward);
        dynamicRewardText = (TextView) rootView.findViewById(R.id.tv_dynamic_reward);
        basicsRewardText = (TextView) rootView.findViewById(R.id.tv_basics_reward);
        resumeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_individual_resume);
        resumeText = (TextView) rootView.findViewById(R.id.tv_individual_resume);
        planText = (TextView) rootView.findViewById(R.id.tvPlan);
        socialNormText = (TextView) rootView.findViewById(R.id.tvSocialNormNum);
        titleText.setText(R.string.user_info);
        // The adapters are created before bindUserInfo, because its presenter calls can lead to
        // showAlbums and showDynamic, which fill these adapters.
        initGalleryList();
        initDynamicList();
        bindUserInfo();
        // The video row is removed when the feature flag hides video; nothing below shows it
        // again.
        if (FeatureUtils.isVideoHidden()) {
            videosContainer.setVisibility(View.GONE);
        }
        // These three rows share one visibility rule, so they are toggled in a single loop.
        int[] idHolds = {
                R.id.rl_dynamic,
                R.id.rl_gallery,
                R.id.rlSocialNorm,
        };
        // Check mode hides the moments, gallery and social-norm rows. The tips row below is shown
        // only outside check mode and while processOfFillingData is not exactly the string "100";
        // for example "80" shows it and "100" hides it.
        boolean show = !AppConfig.getInstance().isCheckMode();
        for (int id : idHolds) {
            rootView.findViewById(id).setVisibility(show ? View.VISIBLE : View.GONE);
        }
        // 显示隐藏提示文字
        rootView.findViewById(R.id.rl_tips).setVisibility(!AppConfig.getInstance().isCheckMode() && !"100".equals(UserInfoConfig.getInstance().processOfFillingData) ? View.VISIBLE : View.GONE);
    }

    /**
     * Exactly one of the signature text and its "unset" placeholder is visible. Null and empty
     * strings both count as unset.
     */
    private void showBio(String bio) {
        if (!TextUtils.isEmpty(bio)) {
            bioText.setVisibility(View.VISIBLE);
            bioText.setText(bio);
            rootView.findViewById(R.id.tv_unset_bio).setVisibility(View.GONE);
        } else {
            bioText.setVisibility(View.GONE);
            rootView.findViewById(R.id.tv_unset_bio).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化相册列表
     */
    private void initGalleryList() {
        galleryAdapter = new MultiTypeAdapter();
        // The clicked position is ignored: any album thumbnail opens the full album editor.
        galleryAdapter.register(AlbumBean.class, new AlbumItemBinder(position -> onGalleryItem(position)));
        // 7dp of spacing is converted to pixels for the current screen density before it goes into
        // the decoration.
        final int spaceValue = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(7.0F);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        galleryRecycler.addItemDecoration(new HorizontalItemSpaceDecoration(spaceValue, false, true));
        galleryRecycler.setLayoutManager(linearLayoutManager);
        galleryRecycler.setAdapter(galleryAdapter);
    }

    private void onGalleryItem(int position) {
        openAlbum();
    }

    private void initDynamicList() {
        dynamicAdapter = new MultiTypeAdapter();
        // The binder's click passes no position. Every moment thumbnail goes to onDynamicClick,
        // and the 0 passed here is unused.
        dynamicAdapter.register(String.class, new DynamicItemBinder(() -> onDynamicAdapterItem(0)));
        final int spaceValue = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(7.0F);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        dynamicRecycler.addItemDecoration(new HorizontalItemSpaceDecoration(spaceValue, false, true));
        dynamicRecycler.setLayoutManager(linearLayoutManager);
        dynamicRecycler.setAdapter(dynamicAdapter);
    }

    private void onDynamicAdapterItem(int which) {
        onDynamicClick();
    }

    private void bindUserInfo() {
        // When AppLocalConfig is disabled the whole method is skipped. The views then keep their
        // layout defaults, the cached fields stay unset, and the presenter is not asked for
        // anything.
        if (AppLocalConfig.getInstance().enabled) {
            // 使用缓存更新
            String headPic = UserInfoConfig.getInstance().headPic;
            String nickname = UserInfoConfig.getInstance().nickname;
            String signature = UserInfoConfig.getInstance().signature;
            // The cached sex is turned into a string and parsed back to an int below. A value that
            // is not numeric would throw NumberFormatException here.
            String sex = "" + UserInfoConfig.getInstance().sex;
            String birthday = UserInfoConfig.getInstance().birthday;
            List<Tag> personTags = UserInfoConfig.getInstance().character;
            List<Tag> interestTags = UserInfoConfig.getInstance().interest;
            int full = UserInfoConfig.getInstance().full;
            TagNew interestNew = UserInfoConfig.getInstance().interestNew;


            bio = signature;
            // Copies the cached values into the fields that later saves send to the presenter.
            gender = Integer.parseInt(sex);
            this.birthday = birthday;
            this.nickname = nickname;

            // 更新头像下的"审核中"提示
            if (UserInfoConfig.getInstance().isAvatarUnderReview()) {
                // The under-review label below the avatar is shown only while UserInfoConfig
                // reports the avatar as under review.
                rootView.findViewById(R.id.tvAuthing).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.tvAuthing).setVisibility(View.GONE);
            }
            // 昵称
            nicknameText.setText(nickname);
            // 简介
            showBio(signature);
            // 生日
            if (!TextUtils.isEmpty(birthday)) {
                birthdayText.setText(birthday);
                // The birthday is expected as year-month-day. For example "1995-08-23" splits into
                // three parts, and month 8 and day 23 go to getZodiacSign. Its int result is
                // passed to setText(int), so it is used as a string resource id. Any other number
                // of parts leaves the sign text unchanged.
                String[] date = birthday.split("-");
                // 生成星座
                if (date.length == 3) {
                    int constellation = DateUtil.getZodiacSign(
                            Integer.parseInt(date[1]), Integer.parseInt(date[2]));
                    constellationText.setText(constellation);
                }
            }
            // 头像
            int genderValue = Integer.parseInt(sex);
            // The same gender drawable serves as both the placeholder and the error image, so a
            // failed load still shows a gendered default.
            int defaultAvatarId = genderValue == 1 ? R.drawable.boy : R.drawable.girl;
            if (!TextUtils.isEmpty(headPic)) {
                String avatarUrl = headPic;
                if (headPic.indexOf("://") == -1) {
                    avatarUrl = "file://" + headPic;
                }
                ImageLoaderFacade.getInstance().loadWithResourceIds(
                        UiUtils.getContext(),
                        avatarImage,
                        avatarUrl,
                        defaultAvatarId,
                        defaultAvatarId);
            } else {
                // 当头像为空时,再强制使用默认头像
                avatarImage.setImageResource(defaultAvatarId);
            }
            // 性别
            genderText.setText(genderValue == 1 ? R.string.male : R.string.female);

            // Sends the user id to the presenter. Its results come back through this fragment's
            // View callbacks, not as a return value.
            presenter.showNickname(UserInfoConfig.getInstance().id);
            // 兴趣标签
            showInterestTags(interestTags, interestNew);
            // 性格标签
            showPersonalityTags(personTags);

            // The merged list is stored in baseInfoList before display, so the base-data editor
            // later receives exactly the entries shown here.
            baseInfoList = BaseInfoConvertor.merge(UserInfoConfig.getInstance().baseInfo);
            showBaseDataTags(baseInfoList);

            // 动态
            presenter.showAvatar(UserInfoConfig.getInstance().id);


        }
    }

    private void showOptionalText(TextView textView, String content) {
        //金额是0不显示
        if (AppConfig.getInstance().isCheckMode() || TextUtils.isEmpty(content) || "0".equals(content)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(content);
        }
    }

    private void refreshVerifyStatus() {
        // Real-person status: 2 gives the ok icon and "yes" text in dark grey, 1 gives the
        // in-progress icon and text in red, and any other value gives the "no" icon and text in
        // light grey.
        if (UserInfoConfig.getInstance().isTPAuth == 2) {
            // 真人
            ((ImageView) rootView.findViewById(R.id.iv_real)).setImageResource(R.drawable.icon_me_message_ok);
            ((TextView) rootView.findViewById(R.id.tv_real)).setText(R.string.real_verify_yes);
            ((TextView) rootView.findViewById(R.id.tv_real)).setTextColor(UiUtils.getColor(R.color.a_font_color_333333));
        } else if (UserInfoConfig.getInstance().isTPAuth == 1) {
            ((ImageView) rootView.findViewById(R.id.iv_real)).setImageResource(R.drawable.icon_me_message_ing);
            ((TextView) rootView.findViewById(R.id.tv_real)).setText(R.string.me_authing);
            ((TextView) rootView.findViewById(R.id.tv_real)).setTextColor(Color.parseColor("#F95644"));
        } else {
            ((ImageView) rootView.findViewById(R.id.iv_real)).setImageResource(R.drawable.icon_me_message_no);
            ((TextView) rootView.findViewById(R.id.tv_real)).setText(R.string.real_verify_no);
            ((TextView) rootView.findViewById(R.id.tv_real)).setTextColor(UiUtils.getColor(R.color.a_text_color_999999));
        }

        // Identity status is read separately from the real-person status: 1 means ok, 0 means in
        // progress, and any other value (such as -2 or 2) shows as not verified.
        if (UserInfoConfig.getInstance().identityVerifyStatus == 1) {
            // 实名
            ((ImageView) rootView.findViewById(R.id.iv_real_name)).setImageResource(R.drawable.icon_me_message_ok);
            ((TextView) rootView.findViewById(R.id.tv_real_name)).setText(R.string.real_verify_yes);
            ((TextView) rootView.findViewById(R.id.tv_real_name)).setTextColor(UiUtils.getColor(R.color.a_font_color_333333));
        } else if (UserInfoConfig.getInstance().identityVerifyStatus == 0) {
            ((ImageView) rootView.findViewById(R.id.iv_real_name)).setImageResource(R.drawable.icon_me_message_ing);
            ((TextView) rootView.findViewById(R.id.tv_real_name)).setText(R.string.me_authing);
            ((TextView) rootView.findViewById(R.id.tv_real_name)).setTextColor(Color.parseColor("#F95644"));
        } else {
            ((ImageView) rootView.findViewById(R.id.iv_real_name)).setImageResource(R.drawable.icon_me_message_no);
            ((TextView) rootView.findViewById(R.id.tv_real_name)).setText(R.string.real_verify_no);
            ((TextView) rootView.findViewById(R.id.tv_real_name)).setTextColor(UiUtils.getColor(R.color.a_text_color_999999));
        }

        // The phone row has only two states, taken from the isAuthMobile boolean.
        if (UserInfoConfig.getInstance().isAuthMobile) {
            // 手机号
            ((ImageView) rootView.findViewById(R.id.iv_phone_num)).setImageResource(R.drawable.icon_me_message_ok);
            ((TextView) rootView.findViewById(R.id.tv_phone_num)).setText(R.string.real_verify_yes);
            ((TextView) rootView.findViewById(R.id.tv_phone_num)).setTextColor(UiUtils.getColor(R.color.a_font_color_333333));
        } else {
            ((ImageView) rootView.findViewById(R.id.iv_phone_num)).setImageResource(R.drawable.icon_me_message_no);
            ((TextView) rootView.findViewById(R.id.tv_phone_num)).setText(R.string.real_verify_no);
        }
        // The string "-1" marks an unanswered questionnaire. Any other score is formatted into
        // R.string.grade and drawn in dark grey.
        if ("-1".equals(UserInfoConfig.getInstance().normScore)) {
            socialNormText.setText(R.string.unanswered);
        } else {
            socialNormText.setText(UiUtils.getString(R.string.grade, UserInfoConfig.getInstance().normScore));
            socialNormText.setTextColor(UiUtils.getColor(R.color.a_font_color_333333));
        }
        // audioStatus 0 shows the length followed by two apostrophes (an audioLength of 15 shows
        // as 15'') plus the in-review label. Status 1 shows the length alone. Any other status
        // shows "not set" in the accent colour.
        if (UserInfoConfig.getInstance().audioStatus == 0) {
            recordTimeText.setText(UserInfoConfig.getInstance().audioLength + "''");
            recordStatusText.setVisibility(View.VISIBLE);
            recordTimeText.setTextColor(UiUtils.getColor(R.color.a_text_color_999999));
            recordStatusText.setText(getString(R.string.me_authing));
        } else if (UserInfoConfig.getInstance().audioStatus == 1) {
            recordTimeText.setText(UserInfoConfig.getInstance().audioLength + "''");
            recordTimeText.setTextColor(UiUtils.getColor(R.color.a_text_color_999999));
            recordStatusText.setVisibility(View.GONE);
        } else {
            recordTimeText.setText(getString(R.string.me_no_setting));
            recordTimeText.setTextColor(UiUtils.getColor(R.color.a_text_color_7166f9));
            recordStatusText.setVisibility(View.GONE);
        }

        if (UserInfoConfig.getInstance().profile != null) {
            // Resume status 0 shows the in-review text, 1 shows the resume content itself, and any
            // other status, or a null profile, shows "not set".
            switch (UserInfoConfig.getInstance().profile.getStatus()) {
                case 0:
                    resumeText.setText(R.string.me_authing);
                    resumeText.setTextColor(UiUtils.getColor(R.color.a_bg_color_ff506d));
                    break;
                case 1:
                    resumeText.setText(UserInfoConfig.getInstance().profile.getContent());
                    resumeText.setTextColor(UiUtils.getColor(R.color.a_text_color_333333));
                    break;
                default:
                    resumeText.setText(R.string.me_un_setting);
                    resumeText.setTextColor(UiUtils.getColor(R.color.color_7166f9));
                    break;
            }
        } else {
            resumeText.setText(R.string.me_un_setting);
            resumeText.setTextColor(UiUtils.getColor(R.color.color_7166f9));
        }

        // The fill-progress value is formatted into R.string.edit_tips. Each reward line then goes
        // through showOptionalText, so a zero or empty reward is hidden.
        planText.setText(getString(R.string.edit_tips, UserInfoConfig.getInstance().processOfFillingData));
        showOptionalText(attestationRewardText, UserInfoConfig.getInstance().verifyBean);
        showOptionalText(dynamicRewardText, UserInfoConfig.getInstance().momentBean);
        showOptionalText(basicsRewardText, UserInfoConfig.getInstance().baseInfoBean);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so status values changed in UserInfoConfig while other screens
        // were open appear when the user returns.
        refreshVerifyStatus();
    }

    @Override
    protected void initListeners() {
        // Each row gets a method reference whose View argument is ignored; most delegate to a
        // public handler that the host can also call.
        rootView.findViewById(R.id.rlBack).setOnClickListener(this::onBackClicked);
        rootView.findViewById(R.id.rl_avatar).setOnClickListener(this::onAvatarClicked);
        rootView.findViewById(R.id.rl_gender).setOnClickListener(this::onGenderClicked);
        rootView.findViewById(R.id.rl_nickname).setOnClickListener(this::onNicknameClicked);
        rootView.findViewById(R.id.rl_birthday).setOnClickListener(this::onBirthdayClicked);
        rootView.findViewById(R.id.rl_personality_tags).setOnClickListener(this::onPersonalityTagsClicked);
        rootView.findViewById(R.id.rl_base_data).setOnClickListener(this::onBaseDataClicked);
        rootView.findViewById(R.id.rl_interest_tags).setOnClickListener(this::onInterestTagsClicked);
        rootView.findViewById(R.id.rl_bio).setOnClickListener(this::onBioClicked);
        rootView.findViewById(R.id.rl_gallery).setOnClickListener(this::onGalleryClicked);
        rootView.findViewById(R.id.rl_real).setOnClickListener(this::onRealClicked);
        rootView.findViewById(R.id.rl_real_name).setOnClickListener(this::onRealNameClicked);
        rootView.findViewById(R.id.rl_phone_num).setOnClickListener(this::onPhoneClicked);
        rootView.findViewById(R.id.rl_record).setOnClickListener(this::onRecordClicked);
        rootView.findViewById(R.id.rl_dynamic).setOnClickListener(this::onDynamicViewClicked);
        rootView.findViewById(R.id.iv_add_dynamic).setOnClickListener(this::onAddDynamicClicked);
        resumeLayout.setOnClickListener(this::onResumeClicked);
        addPhotoButton.setOnClickListener(this::onAddPhotoClicked);
        rootView.findViewById(R.id.rlSocialNorm).setOnClickListener(this::onSocialNormClicked);
    }

    private void onBackClicked(View ignored) {
        finish();
    }

    private void onAvatarClicked(View ignored) {
        onAvatarClick();
    }

    private void onGenderClicked(View ignored) {
        onGenderClick();
    }

    private void onNicknameClicked(View ignored) {
        onNicknameClick();
    }

    private void onBirthdayClicked(View ignored) {
        onBirthdayClick();
    }

    private void onPersonalityTagsClicked(View ignored) {
        onPersonalityTagsClick();
    }

    private void onBaseDataClicked(View ignored) {
        onBaseDataClick();
    }

    private void onInterestTagsClicked(View ignored) {
        onInterestTagsClick();
    }

    private void onBioClicked(View ignored) {
        onBioClick();
    }

    private void onGalleryClicked(View ignored) {
        openAlbum();
    }

    private void onRealClicked(View ignored) {
        onRealPersonClick();
    }

    private void onRealNameClicked(View ignored) {
        onRealNameClick();
    }

    private void onPhoneClicked(View ignored) {
        onPhoneClick();
    }

    private void onRecordClicked(View ignored) {
        onRecordClick();
    }

    private void onDynamicViewClicked(View ignored) {
        onDynamicClick();
    }

    private void onAddDynamicClicked(View ignored) {
        onAddDynamicClick();
    }

    private void onResumeClicked(View ignored) {
        // A tap that UiUtils reports as a fast double click is dropped, so the resume editor is
        // not opened twice.
        if (UiUtils.isFastDoubleClick()) {
            return;
        }
        EditIndividualResumeActivity.Companion.toActivity(activity);
    }

    private void onAddPhotoClicked(View ignored) {
        openAlbum();
    }

    private void onSocialNormClicked(View v) {
        // Guards against a repeated tap before opening the social-norms web page at its full
        // domain URL.
        if (UiUtils.isFastDoubleClick()) {
            return;
        }
        UrlActivity.start(activity, WebConstants.getFullWebMDomain(WebConstants.MAKEFRIENDS_NORMS));
    }

    /**
     * 真人认证
     */
    private void onRealPersonClick() {
        // The log runs before the double-tap guard, so every tap is logged even when it is then
        // ignored.
        LogUtil.info("mmm", "点击真人认证");
        if (UiUtils.isFastDoubleClick()) {
            return;
        }
        ActivityHelp.INSTANCE.toVerifyActivity();
    }

    private void onRealNameClick() {
        // Only reachable after real-person status 2 or identity status 1. Identity status -2 opens
        // the authentication page, and 0, 1 and 2 open the real-name page with that status as a
        // query value. Any other value does nothing, so -2 can act only when real-person status is
        // 2.
        if (UserInfoConfig.getInstance().isTPAuth == 2 || UserInfoConfig.getInstance().identityVerifyStatus == 1) {

            if (UserInfoConfig.getInstance().identityVerifyStatus == -2) {
                UrlActivity.start(activity, WebConstants.getFullWebMDomain(WebConstants.getAuthentication()));
            } else if (UserInfoConfig.getInstance().identityVerifyStatus == 0) {
                UrlActivity.start(activity, WebConstants.getFullWebMDomain(WebConstants.REAL_NAME + "?status=0"));
            } else if (UserInfoConfig.getInstance().identityVerifyStatus == 1) {
                UrlActivity.start(activity, WebConstants.getFullWebMDomain(WebConstants.REAL_NAME + "?status=1"));
            } else if (UserInfoConfig.getInstance().identityVerifyStatus == 2) {
                UrlActivity.start(activity, WebConstants.getFullWebMDomain(WebConstants.REAL_NAME + "?status=2"));
            }

        } else {
            UiUtils.showToast("请先完成真人认证后再操作");
        }
    }

    private void onPhoneClick() {
        // A recorded mobile opens the account page instead of binding. Otherwise the bind page
        // opens with the flag true only when identity status is 1, and false in every other case.
        if (UserInfoConfig.getInstance().recordMobile) {
            AccountSaleActivity.start(activity);//查看老号，被绑定。
        } else {
            if (UserInfoConfig.getInstance().identityVerifyStatus == 1) {
                PhoneBindActivity.start(activity, true);//修改绑定
            } else {
                PhoneBindActivity.start(activity, false);
            }
        }
    }


    public void finish() {
        // Closes the host activity, not just this fragment.
        activity.finish();
    }

    /**
     * 修改头像
     */
    public void onAvatarClick() {
        // Tapping the avatar goes straight to the storage permission and the album picker; the
        // camera option is offered only by showPhotoSourceSheet.
        MobclickAgent.onEvent(UiUtils.getContext(), "clickHead");
        requestStoragePermission();
    }

    private void showPhotoSourceSheet() {
        // In this code the sheet is opened only from the publish check when the user has no
        // avatar. The camera item records the capture file, and the gallery item starts the
        // permission flow.
        new ActionSheetDialog(activity)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(getString(R.string.system_camera),
                        ActionSheetDialog.SheetItemColor.BLACK,
                        this::openCamera)
                .addSheetItem(getString(R.string.system_gallery_select),
                        ActionSheetDialog.SheetItemColor.BLACK,
                        this::onGalleryOptionSelected)
                .show();
    }

    private void openCamera(int which) {
        // Only remembers the file that the camera will write to; the sheet index passed in is
        // unused.
        PhotoSelector.openCamera(activity, new PhotoSelector.CameraCallback(activity) {
            @Override
            public void onCameraFile(File file) {
                cameraFile = file;
            }
        }, 0);
    }

    private void onGalleryOptionSelected(int which) {
        requestStoragePermission();
    }

    private void requestStoragePermission() {
        // If storage is granted the album picker opens; if it is denied, a dialog says storage is
        // needed for the upload.
        com.yanzhenjie.permission.AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .onGranted(this::selectPhotos)
                .onDenied(this::onStorageDenied)
                .rationale((context, data, executor) -> executeRationale(context, data, executor))
                .rationale((rationaleContext, rationaleData, executor) -> { UiUtils.showToast("需要获取您的存储权限，以正常使用上传功能"); executor.execute(); })
                .start();
    }

    private void selectPhotos(List<String> ignored) {
        // The picker hands back AlbumFile entries, which onAlbumSelected turns into an avatar
        // path.
        PhotoSelector.selectFromAlbum(activity, arrayList -> onAlbumSelected(arrayList));
    }

    private void onAlbumSelected(ArrayList<AlbumFile> arrayList) {
        // A null or empty selection is ignored. Otherwise only the first picked file is checked
        // for size and cropped.
        if (arrayList != null && arrayList.size() > 0) {
            checkAndSetAvatar(arrayList.get(0).getPath());
        }
    }

    private void onStorageDenied(List<String> ignored) {
        showNoStoragePermissionDialog();
    }

    /**
     * Continues the permission request at once without showing anything to the user.
     */
    private static void executeRationale(Context context, List<String> permissions, RequestExecutor executor) {
        executor.execute();
    }

    private void showNoStoragePermissionDialog() {
        new CommonDialog.DialogBuilder(activity)
                .setMessage(R.string.no_storage_permission_for_upload)
                .setCancelable(true)
                .create().show();
    }

    /**
     * 修改性别
     */
    public void onGenderClick() {
        // Gender cannot be edited here: the tap only logs an event and shows a toast.
        MobclickAgent.onEvent(UiUtils.getContext(), "clickSex");
        // 性别不可修改
        UiUtils.showToastRes(R.string.edit_update_toast_sex_no);
    }

    public void onNicknameClick() {
        MobclickAgent.onEvent(UiUtils.getContext(), "clickUsername");

        // Started from the host activity, not the fragment, so the result reaches the activity's
        // onActivityResult first. Success is reported with resultCode 100 under REQUEST_CODE_100.
        Intent editNicknameIntent = new Intent(activity, EditNicknameActivity.class);
        editNicknameIntent.putExtra("person_info", "");
        activity.startActivityForResult(editNicknameIntent, EditUserInfoActivity.REQUEST_CODE_100);
    }

    public void onBirthdayClick() {
        MobclickAgent.onEvent(UiUtils.getContext(), "clickBirthday");

        // The picker starts from the birthday currently displayed. The value is read before the
        // dialog opens so that a cancel can restore it.
        String date = birthdayText.getText().toString();
        DatePickerHelper picker = new DatePickerHelper(activity, date);
        picker.showDialogWithRange(DateUtil.getEndOfYear(18), DateUtil.getEndOfYear(81) + 1L)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Dismissing without a confirmed date puts birthday back to the displayed
                        // text; for example, closing on "1990-01-01" keeps "1990-01-01" and
                        // nothing is saved.
                        if (TextUtils.isEmpty(picker.getConfirmedDate())) {
                            birthday = date;
                            return;
                        }
                        // A confirmed date is saved at once with the other three cached fields, a
                        // null avatar path and the flags false and true. The presenter then
                        // reports back through showTags.
                        birthday = picker.getConfirmedDate();
                        presenter.showBasicInfo(nickname, gender, bio,
                                birthday, null, false, true);
                    }
                });
    }

    private void onBaseDataClick() {
        // The editor receives the current list and returns its edited copy under REQUEST_CODE_107.
        EditBaseInfoTagsActivity.start(activity, EditUserInfoActivity.REQUEST_CODE_107, baseInfoList);
    }

    public void onPersonalityTagsClick() {
        // The personality and interest editors share REQUEST_CODE_104, so the result handler
        // redraws both tag groups whatever screen returned.
        EditUserTagsActivity.start(activity, false, 1, EditUserInfoActivity.REQUEST_CODE_104);
    }

    public void onInterestTagsClick() {
        Intent intent = new Intent(getActivity(), EditInterestActivity.class);
        // Started from the fragment itself, so Android delivers the result straight to this
        // fragment's onActivityResult.
        startActivityForResult(intent, EditUserInfoActivity.REQUEST_CODE_104);
    }

    public void onBioClick() {
        Intent editBioIntent = new Intent(activity, EditBioActivity.class);
        editBioIntent.putExtra("person_info", "");
        activity.startActivityForResult(editBioIntent, EditUserInfoActivity.REQUEST_CODE_101);
    }


    /**
     * 点击打开相册
     */
    public void openAlbum() {
        // Passes the full cached album list, which is still null if neither showAlbum nor an album
        // result has run yet.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("gallery", albums);

        Intent intent = new Intent(activity, EditAlbumActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, EditUserInfoActivity.REQUEST_CODE_103);
    }


    /**
     * 点击打开录音功能
     */
    private void onRecordClick() {
        // The voice result comes back under REQUEST_CODE_106 with an AudioUrlsBean extra named
        // "result".
        RecordVoiceActivity.actionStart(getActivity(), EditUserInfoActivity.REQUEST_CODE_106);
    }

    private void onDynamicClick() {
        // If any moment thumbnails are shown, the tap opens the moments list; otherwise it falls
        // through to the publish flow.
        if (dynamicAdapter.getItemCount() > 0) {
            DynamicActivity.Companion.startForResult(activity,
                    UserInfoConfig.getInstance().id,
                    UserInfoConfig.getInstance().nickname,
                    EditUserInfoActivity.REQUEST_CODE_109);
        } else {
            onAddDynamicClick();
        }
    }

    public void onAddDynamicClick() {
        // Publishing is blocked while an earlier moment is still uploading; the user only gets a
        // toast.
        if (PublishProgressManager.getInstance().isUploading()) {
            UiUtils.showToastRes(R.string.current_dynamic_publishing_please_wait);
            return;
        }
        if (canPublishDynamic(activity)) {
            ReleaseDynamicActivity.Companion.startForResult(activity, EditUserInfoActivity.REQUEST_CODE_108);
        }
    }

    /**
     * 检查当前用户是否可以发布动态
     */
    private boolean canPublishDynamic(Context context) {
        // Female users under doorType 1 may publish only with real-person status 2; otherwise a
        // verify dialog opens, in its check-mode variant when check mode is on. For everyone else,
        // a non-null femaleAuditDoor alone decides. When it is null, the user needs an avatar.
        if (UserInfoConfig.getInstance().isFemale() && MFConfig.getInstance().doorType == 1) {
            if (UserInfoConfig.getInstance().isTPAuth != 2) {
                if (AppConfig.getInstance().isCheckMode()) {
                    DialogUtils.showRealVerifyDialogInCheckMode(activity);
                } else {
                    DialogUtils.showRealVerifyDialog(activity);
                }
                return false;
            } else {
                return true;
            }
        }
        if (UserInfoConfig.getInstance().femaleAuditDoor != null) {
            // When femaleAuditDoor is set, its boolean value decides by itself and the avatar
            // check below is skipped.
            if (!(boolean) UserInfoConfig.getInstance().femaleAuditDoor) {
                DialogUtils.showNoPublishPermissionDialog(context);
                return false;
            }
        } else {
            //是否有头像
            if (!UserInfoConfig.getInstance().hasPic) {
                // Returns false even if the user agrees. The positive button only opens the photo
                // sheet, so publishing needs another tap after an avatar is set.
                DialogUtils.showConfirmDialog(context, context.getResources().getString(R.string.upload_avatar_befault_release),
                        new DialogCallback() {
                            @Override
                            public void onPositive() {
                                showPhotoSourceSheet();
                            }

                            @Override
                            public void onNegative() {
                            }
                        });
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isEditing() {
        // True only while the fragment is attached to an activity, which tells the presenter
        // whether the views can still be updated.
        return isAdded();
    }

    @Override
    public void showAlbums(List<AlbumBean> albums) {
        // The add-photo button shows only for a null or empty list. For example, six albums show
        // the first four and hide the button, and null becomes an empty list.
        addPhotoButton.setVisibility(albums == null || albums.size() == 0 ? View.VISIBLE : View.GONE);
        List<AlbumBean> galleries = new ArrayList<>();
        if (albums != null && albums.size() > 4) {
            albums = albums.subList(0, 4);
        } else if (albums == null) {
            albums = galleries;
        }
        galleryAdapter.setItems(albums);
        galleryAdapter.notifyDataSetChanged();
    }

    @Override
    public void showAlbum(ArrayList<AlbumBean> albums) {
        // Only caches the full list for openAlbum; nothing is drawn here.
        this.albums = albums;
    }

    /**
     * 保存用户信息成功后刷新界面。
     *
     * @param tags
     * @param sex
     * @param sexChanged 性别是否改变
     */
    @Override
    public void showTags(Map<String, String> tags, int sex, boolean sexChanged, String avatar) {
        // Collects the saved fields into a map that is written back to UserInfoConfig at the end,
        // so the cache matches what the screen shows.
        Map<String, String> values = new HashMap<>();

        if (!TextUtils.isEmpty(avatar)) {
            ImageLoaderFacade.getInstance().loadPlain(UiUtils.getContext(), avatarImage, avatar);
        }

        // The nickname is stored only when it is non-empty. The signature is stored whenever it is
        // not null, so an empty signature is saved as cleared.
        if (!TextUtils.isEmpty(nickname)) {
            values.put("nickname", nickname);
            nicknameText.setText(nickname);
        }
        // 个性签名
        if (bio != null) {
            values.put("signature", bio);
        }
        showBio(bio);
        // 生日
        if (!TextUtils.isEmpty(birthday)) {
            values.put("birthday", birthday);
            birthdayText.setText(birthday);
            String[] date = birthday.split("-");

            if (date.length == 3) {
                int constellation = DateUtil.getZodiacSign(
                        Integer.parseInt(date[1]), Integer.parseInt(date[2]));
                constellationText.setText(constellation);
            }
        }
        if (pendingSave) {
            pendingSave = false;
        }

        // 性别
        if (sexChanged) {
            // The cached gender changes only when the presenter reports a change, but sex is
            // written to the map every time.
            gender = sex;
        }
        values.put("sex", String.valueOf(gender));
        genderText.setText(Consts.getGender(gender));

        // Keys written are nickname, signature, birthday and sex, and only those that passed the
        // checks above.
        UserInfoConfig.getInstance().updateFromMap(values);
        UiUtils.showToastRes(R.string.edit_user_save_success);
    }


    @Override
    public void save() {
        // Marks the host activity's result as RESULT_OK, so whatever started it receives that
        // result when it closes.
        activity.setResult(Activity.RESULT_OK);
    }

    @Override
    public void showUserTip(String avatarPath) {
        // Code 100: the new head picture waits for review; the local picture is shown meanwhile.
        if (avatarPath != null) {
            // A null path skips the reload, but the review toast is still shown.
            showAvatar(avatarPath);
        }
        UiUtils.showToastRes(R.string.it_s_still_under_review);
    }

    public void showAvatar(String url) {
        // Loads the URL without placeholders, then syncs the review label with UserInfoConfig's
        // current state.
        ImageLoaderFacade.getInstance().loadPlain(UiUtils.getContext(), avatarImage, url);

        if (UserInfoConfig.getInstance().isAvatarUnderReview()) {
            rootView.findViewById(R.id.tvAuthing).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.tvAuthing).setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-null capture file is saved, as its absolute path. onActivityCreated turns
        // that string back into a File.
        if (cameraFile != null) {
            outState.putString(CAMERA_FILE_KEY, cameraFile.getAbsolutePath());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the capture target after the activity is recreated, so the camera result still
        // has a file to refer to.
        if (savedInstanceState != null) {
            String cameraFilePath = savedInstanceState.getString(CAMERA_FILE_KEY);
            if (cameraFilePath != null) {
                Logger.d("从内存中恢复的拍照路径");
                cameraFile = new File(cameraFilePath);
            }
        }
    }

    @Override
    public void showDynamic(DynamicExtraBean dynamic) {
        // The add button shows when there is no moment or it has no pictures. For a non-null
        // moment, getMomentPic must not return null.
        addDynamicButton.setVisibility(dynamic == null || dynamic.getMomentPic().size() == 0 ? View.VISIBLE : View.GONE);
        dynamicAdapter.setItems(dynamic == null ? new ArrayList<>() : dynamic.getMomentPic());
        dynamicAdapter.notifyDataSetChanged();
    }

    @Override
    public void saveAvatar(String extra_full) {
        // Stores the parsed value as UserInfoConfig.full. Integer.parseInt throws on null or
        // non-numeric text, which is caught, so a missing extra stores 0. For example "85" stores
        // 85.
        int full = 0;
        try {
            full = Integer.parseInt(extra_full);
        } catch (Exception e) {

        }
        LogUtil.error("FULL-LEO", extra_full);
        UserInfoConfig.getInstance().full = full;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each case handles one launching screen. The results for the nickname, bio, voice,
        // base-data and crop screens reach this method only if the host activity passes them on.
        switch (requestCode) {
            case EditUserInfoActivity.REQUEST_CODE_100: {
                // The nickname and signature editors report success with resultCode 100, not
                // RESULT_OK. The new value is read from UserInfoConfig rather than the intent, and
                // data must be non-null here.
                if (resultCode == 100) {
                    String nickName = UserInfoConfig.getInstance().nickname;

                    nickname = nickName;
                    nicknameText.setText(nickname);

                    save();
                    saveAvatar(data.getStringExtra("extra_full"));
                }
                break;
            }
            // 更新签名后的操作
            case EditUserInfoActivity.REQUEST_CODE_101: {
                // Same contract as the nickname case: read the new signature from the cache,
                // repaint it, then mark the host result OK.
                if (resultCode == 100) {
                    bio = UserInfoConfig.getInstance().signature;
                    showBio(bio);

                    save();
                    saveAvatar(data.getStringExtra("extra_full"));
                }
                break;
            }
            case EditUserInfoActivity.REQUEST_CODE_103: {
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<AlbumBean> result =
                            data.getParcelableArrayListExtra("albums");

                    // The fill value is stored before the null check, so it updates even when no
                    // album list comes back.
                    saveAvatar(data.getStringExtra("full"));

                    if (result == null) {
                        return;
                    }
                    albums = result;
                    // An empty list is shown directly, which brings back the add-photo button.
                    if (albums.isEmpty()) {
                        showAlbums(albums);
                        return;
                    }

                    List<AlbumBean> toRemove = new ArrayList<>();
                    for (AlbumBean album : albums) {
                        // Albums with status -1 are removed from the cached list itself, so they
                        // are neither shown nor passed to the next openAlbum call.
                        if (album.getStatus() == -1) {
                            toRemove.add(album);
                        }
                    }
                    albums.removeAll(toRemove);

                    showAlbums(albums);
                }
                break;
            }
            //编辑标签
            case EditUserInfoActivity.REQUEST_CODE_104: {
                if (resultCode == Activity.RESULT_OK) {
                    // Both tag groups are redrawn from the cache; data may be null here, so the
                    // fill value is read only when present.
                    showPersonalityTags(UserInfoConfig.getInstance().character);
                    showInterestTags(UserInfoConfig.getInstance().interest, UserInfoConfig.getInstance().interestNew);
                    if (data != null) {
                        saveAvatar(data.getStringExtra("extra_full"));
                    }
                }
                break;
            }
            // 修改音频
            case EditUserInfoActivity.REQUEST_CODE_106: {
                if (resultCode == Activity.RESULT_OK) {
                    AudioUrlsBean audioUrlsBean = data.getParcelableExtra("result");
                    if (audioUrlsBean != null) {
                        // Shows the new duration, for example 12 as 12'', and turns on the status
                        // label. A null bean leaves the row unchanged.
                        recordTimeText.setText(audioUrlsBean.getDuration() + "''");
                        recordStatusText.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
            case EditUserInfoActivity.REQUEST_CODE_107: {
                if (resultCode == Activity.RESULT_OK) {
                    // Replaced by the editor's list. A null extra makes showBaseDataTags show the
                    // unset placeholder.
                    baseInfoList = data.getParcelableArrayListExtra("EDIT_BASE_INFO_INFO_KEY");
                    showBaseDataTags(baseInfoList);
                }
                break;
            }
            // Both the publish screen and the moments list trigger a reload of the latest moments
            // whatever the result code, because either may have changed them.
            case EditUserInfoActivity.REQUEST_CODE_108: // 发布动态页面后操作
            case EditUserInfoActivity.REQUEST_CODE_109: {// 动态列表页面显示后操作
                // 用于在修改动态后,显示最新动态
                presenter.showAvatar(UserInfoConfig.getInstance().id);
                break;
            }
            case SelectPhotoUtils.REQUEST_CROP: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String path = data.getStringExtra("image_path");
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // Decodes only the bounds, so the size check needs no full bitmap in memory.
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, opts);
                    // headPicSize is read as "width,height". For example, with "400,400" a 600 by
                    // 380 crop is rejected because 380 is less than 400.
                    String[] strHead = AppConfig.getInstance().headPicSize.split(",");
                    int withs = Integer.valueOf(strHead[0]);
                    int heights = Integer.valueOf(strHead[1]);

                    if (opts.outHeight >= heights && opts.outWidth >= withs) {
                        // The accepted path is tagged on the avatar view and sent with the cached
                        // fields and both flags false; the presenter answers with showTags or
                        // showUserTip.
                        avatarImage.setTag(path);
                        presenter.showBasicInfo(nickname, gender, bio, birthday, path, false, false);
                    } else {
                        UiUtils.showToastRes(R.string.crop_image_no_500);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    private void checkAndSetAvatar(String path) {
        try {
            // Uses the same minimum size rule as the crop result, but here the whole image is
            // decoded before cropping is allowed.
            Bitmap bitmap = BitmapFactory.decodeFile(path);

            String[] strHead = AppConfig.getInstance().headPicSize.split(",");
            int withs = Integer.valueOf(strHead[0]);
            int heights = Integer.valueOf(strHead[1]);

            if (bitmap.getHeight() >= heights && bitmap.getWidth() >= withs) {
                PhotoSelector.crop(activity, path, true);
            } else {
                UiUtils.showToastRes(R.string.crop_image_no_500);
            }
        } catch (Exception e) {
            // If decoding throws (a null bitmap also ends here), cropping goes ahead without a
            // size check when ImageUtils still sees an image; otherwise an invalid-image toast is
            // shown.
            if (ImageUtils.isImage(path)) {
                PhotoSelector.crop(activity, path, true);
            } else {
                UiUtils.showToastRes(R.string.invalid_image);
            }
        }
    }

    // 性格标签
    public void showPersonalityTags(List<Tag> tags) {

        // A null list shows the placeholder and leaves any old chips in place. An empty list also
        // shows it, but the loop below then clears the old chips.
        if (tags == null) {
            rootView.findViewById(R.id.tv_unset_personality_tags).setVisibility(View.VISIBLE);
            return;
        }
        if (tags.isEmpty()) {
            rootView.findViewById(R.id.tv_unset_personality_tags).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.tv_unset_personality_tags).setVisibility(View.GONE);
        }
        personalityTagsLayout.removeAllViews();

        for (int i = 0; i < tags.size(); i++) {
            // Each chip is 30dp high with 5dp margins on all sides, converted to pixels for the
            // current screen.
            TextView tag = createPersonalityTag(tags.get(i).name, i);
            final int height = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(30.0F);
            final int padding = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(5.0F);
            FlexboxLayout.LayoutParams flp = new FlexboxLayout.LayoutParams(
                    FlexboxLayout.LayoutParams.WRAP_CONTENT, height);
            flp.setMargins(padding, padding, padding, padding);
            personalityTagsLayout.addView(tag, flp);
        }
    }

    // 显示基本资料
    public void showBaseDataTags(@Nullable List<BaseInfoModel.BaseInfo> baseInfoList) {
        // A null or empty list shows the placeholder and keeps the old chips, without clearing the
        // layout.
        if (baseInfoList == null || baseInfoList.size() == 0) {
            rootView.findViewById(R.id.tv_unset_base_data).setVisibility(View.VISIBLE);
            return;
        }
        baseDataLayout.removeAllViews();
        // At most six chips are shown. Entries without a selected option are skipped and not
        // counted; for example, from eight entries where the second lacks an option, entries one
        // and three to seven are shown.
        for (int i = 0; i < baseInfoList.size() && baseDataLayout.getChildCount() < 6; i++) {
            BaseInfoModel.BaseInfo baseInfo = baseInfoList.get(i);
            if (baseInfo.selectOptions == null) {
                continue;
            }
            TextView tag = createBaseInfoTag(baseInfo.title, baseInfo.selectOptions.option);
            final int height = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(30.0F);
            final int padding = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(5.0F);
            FlexboxLayout.LayoutParams flp = new FlexboxLayout.LayoutParams(
                    FlexboxLayout.LayoutParams.WRAP_CONTENT, height);
            flp.setMargins(padding, padding, padding, padding);
            baseDataLayout.addView(tag, flp);
        }
        // The placeholder depends on the chips actually added, so a list whose entries all lack
        // options still reads as unset.
        if (baseDataLayout.getChildCount() == 0) {
            rootView.findViewById(R.id.tv_unset_base_data).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.tv_unset_base_data).setVisibility(View.GONE);
        }
    }

    // 兴趣标签
    public void showInterestTags(List<Tag> tags, TagNew tagNew) {
        // With both sources null, the group hides and the placeholder shows.
        if (tagNew == null && tags == null) {
            rootView.findViewById(R.id.tv_unset_interest_tags).setVisibility(View.VISIBLE);
            interestTagsLayout.setVisibility(View.GONE);
            return;
        }
        List<Tag> displayList = new ArrayList<>();
        // Grouped tags are gathered in a fixed order: sport, music, food, movie, then travel.
        if (tagNew != null) {
            if (tagNew.sport != null) {
                displayList.addAll(tagNew.sport);
            }
            if (tagNew.music != null) {
                displayList.addAll(tagNew.music);
            }
            if (tagNew.food != null) {
                displayList.addAll(tagNew.food);
            }
            if (tagNew.movie != null) {
                displayList.addAll(tagNew.movie);
            }
            if (tagNew.travel != null) {
                displayList.addAll(tagNew.travel);
            }
        }
        if (displayList.isEmpty()) {
            // With no grouped tags, the flat list is used when tagNew is null or all five groups
            // are null. When some group exists but is empty, the section reads as unset and hides.
            if (tags == null || tags.isEmpty()) {
                rootView.findViewById(R.id.tv_unset_interest_tags).setVisibility(View.VISIBLE);

            } else if (tagNew == null) {
                rootView.findViewById(R.id.tv_unset_interest_tags).setVisibility(View.GONE);
                displayList = tags;
            } else if (tagNew.sport == null && tagNew.travel == null && tagNew.food == null
                    && tagNew.movie == null && tagNew.music == null) {
                rootView.findViewById(R.id.tv_unset_interest_tags).setVisibility(View.GONE);
                displayList = tags;
            } else {
                rootView.findViewById(R.id.tv_unset_interest_tags).setVisibility(View.VISIBLE);
                interestTagsLayout.setVisibility(View.GONE);
                return;
            }

        } else {
            rootView.findViewById(R.id.tv_unset_interest_tags).setVisibility(View.GONE);
        }
        interestTagsLayout.setVisibility(View.VISIBLE);
        interestTagsLayout.removeAllViews();
        for (int i = 0; i < displayList.size(); i++) {
            Tag tag = displayList.get(i);
            TextView view = createRecommendTag(tag.name);
            // Reference comparison: only chips from the grouped list get group styling, with
            // indices 2 to 6 for sport, music, food, movie and travel. Flat tags keep the layout's
            // default look.
            if (displayList != tags) { // oldTags
                // The first group containing the tag wins, so a tag found in both sport and music
                // is styled as sport.
                if (tagNew.sport != null && tagNew.sport.contains(tag)) {
                    styleInterestTag(view, 2);

                } else if (tagNew.music != null && tagNew.music.contains(tag)) {
                    styleInterestTag(view, 3);

                } else if (tagNew.food != null && tagNew.food.contains(tag)) {
                    styleInterestTag(view, 4);

                } else if (tagNew.movie != null && tagNew.movie.contains(tag)) {
                    styleInterestTag(view, 5);

                } else if (tagNew.travel != null && tagNew.travel.contains(tag)) {
                    styleInterestTag(view, 6);
                }
            }
            final int height = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(30.0F);
            final int padding = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(5.0F);
            FlexboxLayout.LayoutParams flp = new FlexboxLayout.LayoutParams(
                    FlexboxLayout.LayoutParams.WRAP_CONTENT, height);
            flp.setMargins(padding, padding, padding, padding);
            interestTagsLayout.addView(view, flp);

        }

    }

    private TextView createPersonalityTag(String name, int position) {

        // Inflated without a parent; the FlexboxLayout params given in addView size and space it.
        TextView tag = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_personality_tag, null);
        tag.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_tag_4));
        tag.setText(name);
        tag.setTextColor(getResources().getColor(R.color.color_7166F9));
        return tag;
    }

    private TextView createRecommendTag(String name) {
        TextView tag = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_recommend_tag, null);
        tag.setText(name);
        return tag;
    }

    /**
     * The index selects the colour and the background from two parallel TagConstants arrays, so
     * both arrays must cover indices 2 to 6.
     */
    private void styleInterestTag(TextView tag, int which) {
        tag.setTextColor(getContext().getResources().getColor(TagConstants.TAG_COLORS[which]));
        tag.setBackgroundResource(TagConstants.TAG_BACKGROUNDS[which]);
    }

    private TextView createBaseInfoTag(String title, String content) {
        TextView tag = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_recommend_tag, null);
        // The chip text is R.string.base_info_tag filled with the entry's title and its selected
        // option.
        tag.setText(UiUtils.getString(R.string.base_info_tag, title, content));
        return tag;
    }

    private void onTagClick(String name, int position) {
    }

    @Override
    public LifecycleOwner getOwner() {
        // Returns this fragment, so anything scoped to the owner follows the fragment's lifecycle.
        return this;
    }
}
