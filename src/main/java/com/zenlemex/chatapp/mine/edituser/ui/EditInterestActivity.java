package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.Tag;
import com.gj.basemodule.model.TagNew;
import com.gj.basemodule.model.UserInfoConfig;
import com.google.android.flexbox.FlexboxLayout;
import com.llanyu.yll.R;

import java.util.List;

/**
 * The user's interests by kind (sport, music, food, movie, travel), each shown as chips; a row
 * opens EditUserTagsActivity for that kind (tag types 2 to 6), which saves it. After a save the
 * screen answers RESULT_OK with the fill progress as "extra_full".
 */
public class EditInterestActivity extends BaseMFragmentActivity {

    /** The rows and their chips in tag-type order, starting at type 2. */
    private static final int[] ROWS = {R.id.ll_sport, R.id.ll_music, R.id.ll_food, R.id.ll_movie, R.id.ll_travel};
    private static final int[] CHIPS = {R.id.fl_sport, R.id.fl_music, R.id.fl_food, R.id.fl_movie, R.id.fl_travel};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_interest;
    }

    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.social_interest_tags_title);
        // The tag screen writes its kind into interestNew.
        if (UserInfoConfig.getInstance().interestNew == null) {
            UserInfoConfig.getInstance().interestNew = new TagNew();
        }
        showTags();
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.rlBack).setOnClickListener(view -> finish());
        for (int i = 0; i < ROWS.length; i++) {
            int tagType = i + 2;
            findViewById(ROWS[i]).setOnClickListener(view -> EditUserTagsActivity.start(this, true, tagType, tagType));
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("extra_full", data.getStringExtra("extra_full")));
            showTags();
        }
    }

    private void showTags() {
        TagNew interests = UserInfoConfig.getInstance().interestNew;
        List<?>[] kinds = {interests.sport, interests.music, interests.food, interests.movie, interests.travel};
        for (int i = 0; i < CHIPS.length; i++) {
            FlexboxLayout chips = findViewById(CHIPS[i]);
            chips.removeAllViews();
            if (kinds[i] == null) {
                continue;
            }
            for (Object tag : kinds[i]) {
                TextView chip = (TextView) getLayoutInflater().inflate(R.layout.item_recommend_tag, chips, false);
                chip.setText(((Tag) tag).name);
                chip.setTextColor(getResources().getColor(TagConstants.TAG_COLORS[i + 2]));
                chip.setBackgroundResource(TagConstants.TAG_BACKGROUNDS[i + 2]);
                chips.addView(chip);
            }
        }
    }
}
