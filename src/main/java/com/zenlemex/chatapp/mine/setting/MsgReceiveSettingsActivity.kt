/*
 * Shows a settings screen of five message-receiving rows in a RecyclerView, all drawn by one
 * MultiTypeAdapter binder. initData builds the rows in a fixed order: power, notification,
 * superstratum, cell, background. Each row has a title and a description, and most rows also have
 * a click action that opens a system settings page. onResume re-reads the notification,
 * superstratum and cell states into rows 1 to 3 by position, then reads the cell state once more a
 * second later. Those positions depend on the order in which initData adds the rows.
 */
package com.zenlemex.chatapp.mine.setting

import android.os.Bundle
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.lovestory.AppLocalConfig
import com.gj.basemodule.utils.ScreenUtils
import com.zenlemex.chatapp.common.ChatNotificationHelper
import com.zenlemex.chatapp.mine.setting.viewbinder.MsgReceiveSettingsData
import com.zenlemex.chatapp.mine.setting.viewbinder.MsgReceiveSettingsViewBinder
import com.llanyu.yll.R
import kotlinx.android.synthetic.main.activity_msg_receive_settings.*
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.UiUtils as UIUtils

class MsgReceiveSettingsActivity : BaseMFragmentActivity() {

    /**
     * The adapter is shared across steps: initWidgets registers the binder, initData supplies the
     * rows and onResume pushes the refreshed rows.
     */
    val adapter = MultiTypeAdapter()
    /**
     * onResume indexes this list directly, so it throws if fewer than four rows have been added.
     */
    val item: ArrayList<MsgReceiveSettingsData> = ArrayList()

    override fun getLayoutRes(): Int {
        return R.layout.activity_msg_receive_settings
    }

    override fun initMembers() {
        initTitleData()
    }

    override fun initTitleData() {
        tvTitle.setText(R.string.receiving_message_setting)
        rlBack.setOnClickListener { onBackPressed() }
    }

    override fun initWidgets() {
        // Every MsgReceiveSettingsData row is rendered by this single binder.
        adapter.register(MsgReceiveSettingsData::class.java,MsgReceiveSettingsViewBinder())
        rv.adapter = adapter
    }

    override fun setEventsListeners() {
    }

    override fun onResume() {
        // The user may have changed these settings on a system page opened from a row click, so
        // the states are read again here.
        item[1].switch = ScreenUtils.isNotificationEnabled(this)
        item[2].switch = ScreenUtils.isSuperstratumEnabled(this)
        item[3].switch = ScreenUtils.isCellEnabled(this)
        // The arguments mean start 1 and count 3, so positions 1, 2 and 3 are redrawn while rows 0
        // and 4 are left untouched.
        adapter.notifyItemRangeChanged(1, 3)

        rv.postDelayed({
            // Read the cell setting once more after a delay
            item[3].switch = ScreenUtils.isCellEnabled(this)
            adapter.notifyItemChanged(3)
        }, 1000L
        )
        super.onResume()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Row 0 passes no switch state and no click action, so it relies on the constructor
        // defaults.
        item.add(
            MsgReceiveSettingsData(
                UIUtils.getString(R.string.set_power),
                UIUtils.getString(R.string.set_power1)
            )
        )
        item.add(
            MsgReceiveSettingsData(
                UIUtils.getString(R.string.set_notification),
                UIUtils.getString(R.string.set_notification1),
                ScreenUtils.isNotificationEnabled(this)
            ) {
                ChatNotificationHelper.goToOpenNotification(this)
            }
        )
        item.add(
            MsgReceiveSettingsData(
                UIUtils.getString(R.string.set_superstratum),
                UIUtils.getString(R.string.set_superstratum1),
                ScreenUtils.isSuperstratumEnabled(this)
            ) {
                ScreenUtils.openSuperstratumSetting(this)
            }
        )
        item.add(
            MsgReceiveSettingsData(
                UIUtils.getString(R.string.set_cell),
                UIUtils.getString(R.string.set_cell1),
                ScreenUtils.isCellEnabled(this)
            ) {
                ScreenUtils.openCellSetting(this)
            }
        )
        // Row 4 passes switchTips by name instead of a switch state. Its click action also records
        // through AppLocalConfig that the background settings page was opened.
        item.add(
            MsgReceiveSettingsData(
                UIUtils.getString(R.string.set_background),
                UIUtils.getString(R.string.set_background1),
                switchTips = UIUtils.getString(R.string.set_look)
            ) {
                ScreenUtils.openBackgroundSetting(this)
                AppLocalConfig.getInstance().onBackgroundSettingOpened()
            }
        )

        // The rows reach the adapter only after all five are added. Later switch changes show on
        // screen only through the notify calls in onResume.
        adapter.items = item
    }
}
