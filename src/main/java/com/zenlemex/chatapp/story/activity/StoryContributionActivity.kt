/*
 * Shows a story-contribution screen whose text comes from a config object passed in the launching
 * intent's extras, coloring the user's nickname, registration date, day count and reward inside
 * those strings. setEventsListeners relies on configDTO having been set by initMembers; when it is
 * null, the name, content and reward views keep whatever the layout gives them. Tapping contribute
 * opens the story editor for a result, and an OK result from it is passed back to this screen's
 * caller before it closes.
 */
package com.zenlemex.chatapp.story.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.model.UserInfoConfig
import com.zenlemex.chatapp.story.model.StoryListBean
import com.llanyu.yll.R
import tv.zenlemex.core.util.UiUtils

class StoryContributionActivity: BaseMFragmentActivity() {
    override fun getLayoutRes(): Int {
        return R.layout.activity_story_contribution
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initWidgets() {

    }

    // Request code for the story editor; a successful result closes this screen too
    private val _finishCode = 100
    private var configDTO:StoryListBean.ConfigDTO? = null

    override fun initMembers() {
        super.initMembers()
        // A missing "config" extra yields null, but an extra of another type makes this cast throw
        // ClassCastException.
        configDTO = intent.extras?.get("config") as StoryListBean.ConfigDTO?
    }
    override fun setEventsListeners() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvContribute).setOnClickListener {
            if (UiUtils.isRapidCall()) return@setOnClickListener
            startActivityForResult(Intent(this@StoryContributionActivity,StoryEditActivity::class.java),_finishCode)
        }

        configDTO?.let {
            val beforeText = UiUtils.getString(R.string.story_contribute_beloved)
            val afterText = UserInfoConfig.getInstance().nickname
            val spName = SpannableString(beforeText + afterText)
            // The span starts at the prefix length, so only the nickname is colored; a 5-character
            // prefix with nickname "Ann" colors 5 to 8.
            spName.setSpan(ForegroundColorSpan(UiUtils.getColorById(R.color.color_db9454)),beforeText.length,spName.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(R.id.tvName).text = spName

            val dayStr = it.regDays.toString()
            val spContent = SpannableString(it.regDate + UiUtils.getFormattedString(R.string.story_contribute_content, dayStr))
            // The content string starts with regDate, so the range 0 to regDate.length covers
            // exactly the date.
            spContent.setSpan(ForegroundColorSpan(UiUtils.getColorById(R.color.color_db9454)),0,it.regDate.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The day count is searched for only after regDate, so matching digits inside the
            // date (e.g. "2021-03-15" with 15 days) are skipped.
            spContent.setSpan(ForegroundColorSpan(UiUtils.getColorById(R.color.color_db9454)),spContent.indexOf(dayStr, it.regDate.length),spContent.indexOf(dayStr, it.regDate.length) + dayStr.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(R.id.tvContent).text = spContent

            val tips = it.tips
            val reward = it.reward
            // Only the first occurrence of reward within tips is styled; later repeats stay plain.
            val start = tips.indexOf(reward)
            if (start != -1) {
                var spReward = SpannableString(it.tips)
                spReward.setSpan(ForegroundColorSpan(UiUtils.getColorById(R.color.color_7166f9)),start,start + it.reward.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Passing true makes 17 a size in dp rather than in pixels.
                spReward.setSpan(AbsoluteSizeSpan(17,true),start,start + it.reward.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                findViewById<TextView>(R.id.tvReward).text = spReward
            }else{
                findViewById<TextView>(R.id.tvReward).text = it.tips
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from other requests, or a canceled editor, leave this screen open.
        if (requestCode == _finishCode && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
