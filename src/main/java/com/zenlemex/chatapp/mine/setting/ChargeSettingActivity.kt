/*
 * Shows and edits the user's call permissions and per-message, per-minute voice and per-minute
 * video prices. initData reads the allowed price lists once from MFConfig, and every onResume
 * repaints the labels and switches from the cached UserInfoConfig values. A row click either
 * requests the opposite of a switch's state or opens a wheel dialog built from the matching price
 * list. A chosen value goes through SettingApi, and only a successful response updates the view
 * and the cache via updateChargeSetting. Every request is bound to ON_DESTROY through AutoDispose,
 * and non-female users only see the two switch rows.
 */
package com.zenlemex.chatapp.mine.setting

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.alibaba.android.arouter.facade.annotation.Route
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.zenlemex.chatapp.common.NormalWheelSelectDialog
import com.zenlemex.chatapp.mine.SettingApi
import com.zenlemex.chatapp.widgets.WheelView
import com.zenlemex.login.dp
import com.zenlemex.login.model.MFConfig
import com.llanyu.yll.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import java.util.concurrent.atomic.AtomicReference

import tv.zenlemex.core.network.response.ApiResponse
import tv.zenlemex.core.util.UiUtils

/**
 * 收费设置界面 (只有女性才有价格设置)
 */
@Route(path = "/chat/ChargeSettingActivity")
class ChargeSettingActivity : BaseMFragmentActivity() {

    /**
     * Holds the msg, voice and video price option lists. It stays null until initData runs, and
     * each price-row click checks its list before opening a dialog.
     */
    private var feeConfig: MFConfig.FeeConfig? = null
    override fun initWidgets() {
        val userInfoConfig = UserInfoConfig.getInstance()
        // The three price rows become GONE, so they take no clicks even though setEventsListeners
        // still attaches handlers to them.
        if (!userInfoConfig.isFemale()) { //非女性用户只有呼叫设置, 隐藏价格设置
            findViewById<TextView>(R.id.tvTitle).text = getString(R.string.call_settings)
            findViewById<RelativeLayout>(R.id.audio_price_settings).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.video_price_settings).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.message_price_settings).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvTitle).text = getString(R.string.charge_settings)
            // The tips label is replaced only when the config has a non-null value; otherwise the
            // layout's text stays.
            var tips = MFConfig.getInstance().vpTips
            tips?.let { findViewById<TextView>(R.id.tvVideoPriceTips).text = it }
        }
    }

    override fun setEventsListeners() {
        findViewById<RelativeLayout>(R.id.message_price_settings).setOnClickListener {
            // The dialog opens only for a non-null, non-empty list, so the wheel always has an
            // entry and the default index 0 is valid.
            if (feeConfig?.msg != null && feeConfig!!.msg.size > 0)
                showMessagePriceDialog()
        }

        // The request asks for the inverse of the switch's current state. The switch itself is set
        // to that state only in the success callback, so a request that never reaches onNext
        // leaves it unchanged.
        findViewById<RelativeLayout>(R.id.rl_audio_allow).setOnClickListener({
            findViewById<SwitchCompat>(R.id.switch_hide).let {
                openAudioAllow(!it.isChecked)
            }
        })

        findViewById<RelativeLayout>(R.id.rl_video_allow).setOnClickListener({
            findViewById<SwitchCompat>(R.id.switch_video_hide).let {
                openVideoAllow(!it.isChecked)
            }
        })

        findViewById<RelativeLayout>(R.id.audio_price_settings).setOnClickListener({
            if (feeConfig?.voice != null && feeConfig!!.voice.size > 0)
                showAudioPriceDialog()
        })

        findViewById<RelativeLayout>(R.id.video_price_settings).setOnClickListener({
            if (feeConfig?.video != null && feeConfig!!.video.size > 0)
                showVideoPriceDialog()
        })

        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener {
            finish()
        }
    }

    /**
     * The option lists are read once per activity instance and are not refreshed on resume.
     */
    override fun initData(savedInstanceState: Bundle?) {
        feeConfig = MFConfig.getInstance().feeConfig
    }

    /**
     * Labels are rebuilt from the cache on every resume so that values changed elsewhere show up.
     * A price of 0 reads 免费; otherwise 30 becomes "30金币/条" for messages or "30金币/分钟" for calls.
     */
    override fun onResume() {
        super.onResume()
        var messagePrice = UserInfoConfig.getInstance().messagePrice
        var voicePrice = UserInfoConfig.getInstance().voicePrice
        var videoPrice = UserInfoConfig.getInstance().videoPrice
        findViewById<TextView>(R.id.tvMessagePrice).text =
            if (messagePrice == 0) "免费" else "${messagePrice}金币/条"
        findViewById<TextView>(R.id.tvAudioPrice).text =
            if (voicePrice == 0) "免费" else "${voicePrice}金币/分钟"
        findViewById<TextView>(R.id.tvVideoPrice).text =
            if (videoPrice == 0) "免费" else "${videoPrice}金币/分钟"

        // Only a value of exactly 1 turns the switch on; any other value shows it off.
        val audio = UserInfoConfig.getInstance().voiceAuth
        findViewById<SwitchCompat>(R.id.switch_hide).isChecked = audio == 1

        val video = UserInfoConfig.getInstance().videoAuth
        findViewById<SwitchCompat>(R.id.switch_video_hide).isChecked = video == 1

    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_charge_setting
    }

    /**
     * 语音呼叫开关
     */
    private fun openAudioAllow(open: Boolean) {
        // The subscription is disposed at ON_DESTROY, so the callback below cannot run against a
        // destroyed activity.
        SettingApi.getInstance().setAudioAllow(open)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this as LifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ErrorHandlingObserver<ApiResponse>() {
                // The success path runs only when a response is emitted; this observer overrides
                // nothing for errors.
                override fun onNext(response: ApiResponse) {
                    handleResult(response)
                }

                private fun handleResult(t: ApiResponse) {
                    UiUtils.showToast("设置成功")
                    // The switch is set to the requested value instead of being toggled, so
                    // repeated callbacks stay consistent.
                    findViewById<SwitchCompat>(R.id.switch_hide).isChecked = open
                    // The five positional arguments are audio switch, video switch, message price,
                    // voice price and video price, and only the audio switch argument is non-null
                    // here.
                    UserInfoConfig.getInstance().updateChargeSetting(
                        open, null,
                        null, null, null
                    )
                }
            })
    }

    /**
     * 视频呼叫开关
     */
    private fun openVideoAllow(open: Boolean) {
        // This follows the same flow as openAudioAllow but targets the video switch and the second
        // argument of updateChargeSetting.
        SettingApi.getInstance().setVideoAllow(open)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this as LifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ErrorHandlingObserver<ApiResponse>() {
                override fun onNext(response: ApiResponse) {
                    handleResult(response)
                }

                private fun handleResult(t: ApiResponse) {
                    UiUtils.showToast("设置成功")
                    findViewById<SwitchCompat>(R.id.switch_video_hide).isChecked = open
                    UserInfoConfig.getInstance().updateChargeSetting(
                        null, open,
                        null, null, null
                    )
                }
            })
    }

    //消息价格设置
    private fun setMessagePrice(price: Int) {
        // The price is one of the integers from feeConfig.msg, taken by the dialog's selected
        // index.
        SettingApi.getInstance().setMessagePrice(price)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this as LifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ErrorHandlingObserver<ApiResponse>() {
                override fun onNext(response: ApiResponse) {
                    handleResult(response)
                }

                private fun handleResult(t: ApiResponse) {
                    UiUtils.showToast("设置成功")
                    // This uses the same formatting as onResume, so the label matches what a later
                    // resume would show.
                    findViewById<TextView>(R.id.tvMessagePrice).text =
                        if (price == 0) "免费" else "${price}金币/条"
                    UserInfoConfig.getInstance().updateChargeSetting(
                        null, null,
                        price, null, null
                    )
                }
            })
    }

    //语音呼叫价格设置
    private fun setAudioPrice(price: Int) {
        // This follows the same request-then-update flow as setMessagePrice, with the per-minute
        // label and the fourth argument of updateChargeSetting.
        SettingApi.getInstance().setAudioPrice(price)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this as LifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ErrorHandlingObserver<ApiResponse>() {
                override fun onNext(response: ApiResponse) {
                    handleResult(response)
                }

                private fun handleResult(t: ApiResponse) {
                    UiUtils.showToast("设置成功")
                    findViewById<TextView>(R.id.tvAudioPrice).text =
                        if (price == 0) "免费" else "${price}金币/分钟"
                    UserInfoConfig.getInstance().updateChargeSetting(
                        null, null,
                        null, price, null
                    )
                }
            })
    }

    //视频呼叫价格设置
    internal fun setVideoPrice(price: Int) {
        // This follows the same flow as setAudioPrice, writing the video label and the fifth
        // argument of updateChargeSetting.
        SettingApi.getInstance().setVideoPrice(price)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this as LifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ErrorHandlingObserver<ApiResponse>() {
                override fun onNext(response: ApiResponse) {
                    handleResult(response)
                }

                private fun handleResult(t: ApiResponse) {
                    UiUtils.showToast("设置成功")
                    findViewById<TextView>(R.id.tvVideoPrice).text =
                        if (price == 0) "免费" else "${price}金币/分钟"
                    UserInfoConfig.getInstance().updateChargeSetting(
                        null, null,
                        null, null, price
                    )
                }
            })
    }

    private fun showMessagePriceDialog() {
        feeConfig?.let {

            // The labels are built in the same order as it.msg, so a wheel index maps straight
            // back to the raw price at that position.
            val data: MutableList<String> = ArrayList()
            //获取当前msg值对应的索引以初始化
            var msgIndex = 0
            val msgList = it.msg


            for (msg in msgList) {
                // For msg = [0, 10, 20] and a cached price of 20, the index becomes 2 and the
                // labels are ["免费", "10金币/条", "20金币/条"]. indexOf returns the first match, so
                // duplicate prices still select the earliest position.
                val userInfo = UserInfoConfig.getInstance().messagePrice
                //获取当前msg值对应的索引
                if (msg != null && userInfo == msg) {
                    msgIndex = it.msg.indexOf(msg)
                }
                val msgS = if (msg != null && msg == 0) "免费" else "${msg}金币/条"
                data.add(msgS)
            }
            NormalWheelSelectDialog.Builder(this@ChargeSettingActivity)
                .contentHeight(253.dp)
                .setData(data)
                .setCurrentIndex(msgIndex)
                .setOnSelectListener(object : WheelView.OnWheelViewListener() {
                    override fun onSelected(selectedIndex: Int, item: String?) {
                        // The selected index goes back into it.msg rather than parsing the
                        // displayed label.
                        setMessagePrice(it.msg[selectedIndex])
                    }
                }).create().show()
        }
    }

    //显示语音价格dialog
    private fun showAudioPriceDialog() {
        feeConfig?.let {
            // This is the same index-and-label construction as the message dialog, using the voice
            // list and per-minute labels.
            val voiceList = it.voice
            val data: MutableList<String> = ArrayList()
            //获取当前voice值对应的索引以初始化
            var voiceIndex = 0
            for (voice in voiceList) {
                val userInfo = UserInfoConfig.getInstance().voicePrice
                //获取当前voice值对应的索引
                if (voice != null && userInfo == voice) {
                    voiceIndex = it.voice.indexOf(voice)
                }
                val voiceS = if (voice != null && voice == 0) "免费" else "${voice}金币/分钟"
                data.add(voiceS)
            }

            NormalWheelSelectDialog.Builder(this@ChargeSettingActivity)
                .contentHeight(253.dp)
                .setData(data)
                .setCurrentIndex(voiceIndex)
                .setOnSelectListener(object : WheelView.OnWheelViewListener() {
                    override fun onSelected(selectedIndex: Int, item: String?) {
                        // The raw voice price at the chosen position is sent, and the label is
                        // rebuilt only after the server accepts it.
                        setAudioPrice(it.voice[selectedIndex])
                    }
                }).create().show()
        }
    }

    //显示视频价格dialog
    private fun showVideoPriceDialog() {
        feeConfig?.let {
            val videoList = it.video
            val data: MutableList<String> = ArrayList()
            //获取当前video值对应的索引以初始化
            val videoIndex = AtomicReference<Int?>(0)
            for (video in videoList) {
                val userInfo = UserInfoConfig.getInstance().videoPrice
                //获取当前video值对应的索引
                if (video != null && userInfo == video) {
                    // The holder keeps the index of the first entry equal to the cached video
                    // price, or 0 if none matches.
                    videoIndex.set(it.video.indexOf(video))
                }
                val videoS = if (video != null && video == 0) "免费" else "${video}金币/分钟"
                data.add(videoS)
            }

            // The dialog content height is 253dp converted to pixels by the dp extension. The `!!`
            // cannot fail because the holder starts at 0 and is only set from indexOf's non-null
            // Int.
            NormalWheelSelectDialog.Builder(this@ChargeSettingActivity)
                .contentHeight(253.dp)
                .setData(data)
                .setCurrentIndex(videoIndex.get()!!)
                .setOnSelectListener(VideoPriceWheelListener(it, this@ChargeSettingActivity, videoIndex))
                .create().show()
        }
    }
}
