/*
 * Second match guide, which mimics card swipes on two sample cards chosen by the user's sex.
 * playGuideAnimation schedules a fixed timeline on bottomImage's handler. The top card swipes
 * right with the like marks, resets, swipes left with the no-like marks, resets again, and then a
 * cover fades in. Tapping the cover swaps in a second cover. Three seconds later the activity
 * finishes and posts OnMatchGuideOverEvent, which the first guide listens for to close itself.
 */
package com.zenlemex.chatapp.match.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.github.florent37.viewanimator.ViewAnimator;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.BaseEvent;
import com.gj.basemodule.model.UserInfoConfig;
import com.zenlemex.chatapp.event.OnMatchGuideOverEvent;
import com.zenlemex.chatapp.match.model.MatchCardModelFactory;
import com.zenlemex.chatapp.match.model.MatchCardModel;
import com.zenlemex.chatapp.match.widget.MatchCardUserInfoView;
import com.zenlemex.chatapp.match.widget.MatchCardView;
import com.llanyu.yll.R;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.UiUtils;

/**
 * 卡片匹配引导动画
 */
public class CardAnimationSecondActivity extends BaseMFragmentActivity {


    private MatchCardUserInfoView userInfoCover;
    private View bottomImage;
    private View aboveImage;
    private MatchCardView aboveCard;
    private MatchCardView bottomCard;
    private View coverLayout;
    private View secondCoverLayout;
    private ImageView likeIcon;
    private ImageView likeDesIcon;
    private View bottomView;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CardAnimationSecondActivity.class));
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Offsets in ms line up with the 660 ms and 160 ms durations. The like text fades in from 500
     * to 660, together with the card entrance. It fades out from 1330 to 1490, and the reset
     * starts right at 1490. The second reset runs from 4160 to 4820, and showCover starts right as
     * it ends.
     */
    private void playGuideAnimation() {
        bottomImage.postDelayed(this::animateCardsIn, 0);
        bottomImage.postDelayed(this::fadeInLikeText, 500);
        bottomImage.postDelayed(this::fadeOutLikeText, 1330);
        bottomImage.postDelayed(this::resetCardsAfterLike, 1490);
        bottomImage.postDelayed(this::animateCardsNoLike, 2660);
        bottomImage.postDelayed(this::fadeInNoLikeText, 3160);
        bottomImage.postDelayed(this::fadeOutNoLikeText, 4000);
        bottomImage.postDelayed(this::resetCardsAfterNoLike, 4160);
        bottomImage.postDelayed(this::showCover, 4820);
    }

    private void animateCardsIn() {
        // Translation and rotation are separate ViewAnimator calls on the same view, and they run
        // together. The bottom card scales from the 0.9 set in initViews up to full size.
        ViewAnimator.animate(bottomImage).duration(660).scale(0.9f, 1).start();
        ViewAnimator.animate(aboveImage).duration(660).translationX(UiUtils.dpToPx(103)).start();
        ViewAnimator.animate(aboveImage).duration( 660).rotation(5).start();

        // The icon grows from the zero scale set in initViews, while both icons slide 78 dp right
        // alongside the card's 103 dp.
        ViewAnimator.animate(likeIcon).duration(660).scale(0, 1).start();
        ViewAnimator.animate(likeIcon, likeDesIcon).duration( 660).translationX(UiUtils.dpToPx(78)).start();

        ViewAnimator.animate(bottomView).duration( 660).alpha(0, 1).start();
    }

    private void fadeInLikeText() {
        ViewAnimator.animate(likeDesIcon).duration( 160).alpha(0, 1).start();
    }

    private void fadeOutLikeText() {
        ViewAnimator.animate(likeDesIcon).duration( 160).alpha(1,0).start();
    }

    private void resetCardsAfterLike() {
        // Reverses every change from animateCardsIn, so the no-like pass starts from the same
        // positions and the like icon is back at scale 0.
        ViewAnimator.animate(bottomImage).duration( 660).scale(1, 0.9f).start();
        ViewAnimator.animate(aboveImage).duration( 660).translationX(0).start();
        ViewAnimator.animate(aboveImage).duration( 660).rotation(0).start();
        ViewAnimator.animate(likeIcon).duration( 660).scale(1, 0).start();
        ViewAnimator.animate(likeIcon, likeDesIcon).duration( 660).translationX(0).start();

        ViewAnimator.animate(bottomView).duration( 660).alpha(1, 0).start();
    }

    /**
     * nolike
     */
    private void animateCardsNoLike() {
        // The image swap happens at 2660, after the icon shrank to scale 0 by 2150, so the change
        // is never visible.
        likeIcon.setImageResource(R.drawable.icon_frends_match_nolike);
        ViewAnimator.animate(bottomImage).duration( 660).scale(0.9f, 1).start();
        // Mirrors the like pass, with negative translation and rotation moving the card and icons
        // left.
        ViewAnimator.animate(aboveImage).duration( 660).translationX(-UiUtils.dpToPx(103)).start();
        ViewAnimator.animate(aboveImage).duration( 660).rotation(-5).start();

        ViewAnimator.animate(likeIcon).duration( 660).scale(0, 1).start();
        ViewAnimator.animate(likeIcon, likeDesIcon).duration( 660).translationX(-UiUtils.dpToPx(78)).start();

        ViewAnimator.animate(bottomView).duration( 660).alpha(0, 1).start();
    }

    private void fadeInNoLikeText() {
        // likeDesIcon has been at alpha 0 since 1490, so its image can be swapped before it fades
        // back in.
        likeDesIcon.setImageResource(R.drawable.icon_friends_match_yd_nolike);
        ViewAnimator.animate(likeDesIcon).duration( 160).alpha(0, 1).start();
    }

    private void fadeOutNoLikeText() {
        ViewAnimator.animate(likeDesIcon).duration( 160).alpha(1,0).start();
    }

    private void resetCardsAfterNoLike() {
        // Same reset as after the like pass; it finishes at 4820, when showCover runs.
        ViewAnimator.animate(bottomImage).duration( 660).scale(1, 0.9f).start();

        ViewAnimator.animate(aboveImage).duration( 660).translationX(0).start();
        ViewAnimator.animate(aboveImage).duration( 660).rotation(0).start();
        ViewAnimator.animate(likeIcon).duration( 660).scale(1, 0).start();
        ViewAnimator.animate(likeIcon, likeDesIcon).duration( 660).translationX(0).start();

        ViewAnimator.animate(bottomView).duration( 660).alpha(1, 0).start();
    }

    private void showCover() {
        // bottomView is removed from layout so only the cover stays on top.
        bottomView.setVisibility(View.GONE);
        coverLayout.setVisibility(View.VISIBLE);



        // 淡入期间遮罩不可点击，结束后恢复
        ViewAnimator.animate(coverLayout).duration( 1000).alpha(0.0f, 1.0f)
                .onStart(this::disableCoverClick)
                .onStop(this::enableCoverClick)
                .start();
    }

    private void disableCoverClick() {
        coverLayout.setEnabled(false);
    }

    /**
     * Called when the fade ends; it re-enables the cover.
     */
    private void enableCoverClick() {
        coverLayout.setEnabled(true);
    }



    @Override
    public void initViews() {
        // All views are bound before playGuideAnimation runs, because every scheduled step reads
        // these fields.
        bottomImage = findViewById(R.id.imageBottom);
        aboveImage = findViewById(R.id.imageAbove);
        likeIcon = findViewById(R.id.ivLike1);
        likeDesIcon = findViewById(R.id.ivLikeDes);
        bottomView = findViewById(R.id.vBottom);

        coverLayout = findViewById(R.id.rlCover);
        secondCoverLayout = findViewById(R.id.rlCover1);
        userInfoCover = findViewById(R.id.userInfoViewCover);
        aboveCard = findViewById(R.id.cardViewAbove);
        bottomCard = findViewById(R.id.cardViewBottom);
        MatchCardModel matchCardModelAbove = null, matchCardModelBottom;
        // A sex value of 1 selects the female sample cards; any other value selects the male ones.
        if (UserInfoConfig.getInstance().sex == 1) {
            matchCardModelAbove = MatchCardModelFactory.Companion.femaleAboveCard();
            matchCardModelBottom = MatchCardModelFactory.Companion.femaleBottomCard();
            aboveCard.setData(matchCardModelAbove, R.drawable.match_demo_female_1);
            bottomCard.setData(matchCardModelBottom, R.drawable.match_demo_female_2);

        } else {
            matchCardModelAbove = MatchCardModelFactory.Companion.maleAboveCard();
            matchCardModelBottom = MatchCardModelFactory.Companion.maleBottomCard();
            aboveCard.setData(matchCardModelAbove, R.drawable.match_demo_male_1);
            bottomCard.setData(matchCardModelBottom, R.drawable.match_demo_male_2);
        }
        // The cover shows the model of the top card, the one swiped in the demo.
        userInfoCover.setUserInfo(matchCardModelAbove);
        // These start values match the first frames of animateCardsIn, so the cards and icon do
        // not jump when it starts.
        bottomImage.setScaleX(0.9f);
        bottomImage.setScaleY(0.9f);

        likeIcon.setScaleX(0);
        likeIcon.setScaleY(0);

        coverLayout.setOnClickListener(this::onCoverClicked);
        playGuideAnimation();
    }

    private void onCoverClicked(View view) {
        // The first cover is removed from view, which prevents a second tap from scheduling
        // another finish.
        coverLayout.setVisibility(View.GONE);
        secondCoverLayout.setVisibility(View.VISIBLE);
        secondCoverLayout.postDelayed(this::finishGuide, 3000);
    }

    private void finishGuide() {

        // Closes with no transition, then posts the event that makes the first guide finish as
        // well.
        finish();
        overridePendingTransition(0, 0);
        EventBus.getDefault().post(new OnMatchGuideOverEvent());
        EventBus.getDefault().post(new BaseEvent());
    }


    /**
     * Back is ignored, so the guide ends only by tapping the cover.
     */
    @Override
    public void onBackPressed() {

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_animation;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {

    }
}
