/*
 * Builds a video date filter screen with an age range, an all-or-authenticated toggle and a
 * province and city choice, each seeded from VideoDatePrefs. UI events go to a
 * FriendFilterContract presenter, which calls back into updateAgeUI and updateLocationUI to set
 * the labels. The presenter must be attached, through the constructor call in initWidgets, before
 * initConfigUI or any listener uses it. Save and reset both pass the current toggle to the
 * presenter and then post OnVideoDateFilterChangeEvent on the default EventBus.
 */
package com.zenlemex.chatapp.fragments

import android.view.View
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner

import com.gj.basemodule.base.BaseMvpFragment
import com.zenlemex.chatapp.contract.FriendFilterContract
import com.zenlemex.chatapp.callback.DialogFragmentCallback
import com.zenlemex.chatapp.d.VideoDatePrefs
import com.zenlemex.chatapp.event.OnVideoDateFilterChangeEvent
import com.zenlemex.chatapp.model.DivisionModel
import com.zenlemex.chatapp.model.Divisions
import com.zenlemex.chatapp.presenter.VideoDateFilterPresenter
import com.jaygoo.widget.RangeSeekBar
import com.jaygoo.widget.OnRangeChangedListener
import com.llanyu.yll.R

import org.greenrobot.eventbus.EventBus

import tv.zenlemex.core.util.UiUtils

class VideoDateFilterFragment : BaseMvpFragment(), FriendFilterContract.View{

    /**
     * Set only from setPresenter; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: FriendFilterContract.Presenter

    private lateinit var tvFilterAll: TextView
    private lateinit var tvFilterAuth: TextView
    private lateinit var tvCity: TextView
    private lateinit var rangeSeekBar: RangeSeekBar
    private lateinit var tvFilterAge: TextView
    private lateinit var tvSaveFilter: TextView  // 保存按钮
    override fun getLayoutRes(): Int {
        return R.layout.fragment_video_date_filter
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    override fun setPresenter(t: FriendFilterContract.Presenter) {
        presenter = t
    }

    override fun initWidgets() {
        // The presenter registers itself through setPresenter
        VideoDateFilterPresenter(this)

        tvFilterAll = mRootView.findViewById(R.id.tvFilterAll)
        tvFilterAuth = mRootView.findViewById(R.id.tvFilterAuth)
        tvCity = mRootView.findViewById(R.id.tvCity)
        rangeSeekBar = mRootView.findViewById(R.id.rangeSeekBar)
        tvFilterAge = mRootView.findViewById(R.id.tvFilterAge)
        tvSaveFilter = mRootView.findViewById(R.id.tvSaveFilter)


        // These bounds, 18 and 80, are the same values that updateAgeUI treats as the full range
        // and labels as all.
        rangeSeekBar.setRange(18f,80f)

        // Runs after setPresenter has been called by the presenter's constructor, since
        // initConfigUI calls presenter.setRange and would fail on an uninitialized lateinit.
        initConfigUI()
        presenter.onReload()
    }

    override fun setEventsListeners() {
        tvCity.setOnClickListener {
            // When UiUtils.isRapidCall reports a repeated tap, the click is dropped and the picker
            // is not opened.
            if (UiUtils.isRapidCall()){
                return@setOnClickListener
            }
            showLocationDialog()
        }

        // The two labels form an exclusive pair; only their isSelected state is kept, and it is
        // read on save and reset.
        tvFilterAll.setOnClickListener {
            tvFilterAll.isSelected = true
            tvFilterAuth.isSelected = false
        }
        tvFilterAuth.setOnClickListener {
            tvFilterAuth.isSelected = true
            tvFilterAll.isSelected = false
        }


        rangeSeekBar.setOnRangeChangedListener(object : OnRangeChangedListener {
            // Runs for user and programmatic changes alike, since isFromUser is not checked;
            // values are truncated, so 24.9 becomes 24.
            override fun onRangeChanged(rangeSeekBar: RangeSeekBar, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                presenter.setRange(leftValue.toInt(), rightValue.toInt())
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }

            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }

        })

        tvSaveFilter.setOnClickListener {
            if (UiUtils.isRapidCall()){
                return@setOnClickListener
            }
            // Only the toggle is passed here; age and location reach the presenter as they change,
            // through setRange and showDivisions.
            presenter.setFlags(tvFilterAuth.isSelected, false)
            EventBus.getDefault().post(OnVideoDateFilterChangeEvent())
        }
        mRootView.findViewById<View>(R.id.tvResetFilter).setOnClickListener {
            if (UiUtils.isRapidCall()){
                return@setOnClickListener
            }
            // Prefs are cleared first so that initConfigUI loads the default values into the seek
            // bar and toggles; then the location is cleared and the toggle is stored before
            // listeners are notified.
            VideoDatePrefs.getInstance().reset()
            initConfigUI()
            presenter.showDivisions(null, null)
            presenter.setFlags(tvFilterAuth.isSelected, false)
            EventBus.getDefault().post(OnVideoDateFilterChangeEvent())
            UiUtils.showToastRes(R.string.filter_reset)
        }
    }

    /**
     * Copies stored prefs into the widgets: the seek bar thumbs, the age label through the
     * presenter, and the toggle pair, choosing the auth label when prefs.authenticated is true.
     */
    private fun initConfigUI() {
        val prefs = VideoDatePrefs.getInstance()
        // Setting progress may also fire onRangeChanged; the explicit setRange keeps the label
        // correct either way.
        rangeSeekBar.setProgress(prefs.ageMin.toFloat(), prefs.ageMax.toFloat())
        presenter.setRange(prefs.ageMin, prefs.ageMax)
        if (prefs.authenticated) {
            tvFilterAll.isSelected = false
            tvFilterAuth.isSelected = true
        } else {
            tvFilterAll.isSelected = true
            tvFilterAuth.isSelected = false
        }
    }

    companion object {

        /**
         * Creates a new instance of this fragment.
         *
         * @return A new instance of fragment VideoDateFilterFragment.
         */
        fun newInstance() =
            VideoDateFilterFragment()
    }

    private fun showLocationDialog() {
        // If there is no division data, the picker is not shown.
        val items = Divisions.get(activity)
        if (items.isNullOrEmpty())
            return

        val callback = object : DialogFragmentCallback {
            // The picker's selected division is taken as the city and its parent as the province,
            // and both are handed to the presenter.
            override fun onDialogShown(dialogFragment: BaseDialogFragment?) {
                dialogFragment as DivisionPickerDialog

                val city = dialogFragment.selectedDivision as DivisionModel
                val province = city.parent as DivisionModel
                presenter.showDivisions(province, city)
            }

            override fun onDialogDismissed(dialogFragment: BaseDialogFragment?) {
            }
        }

        // The presenter's current indices preselect the province and city in the picker.
        val provinceId: Int = presenter.getProvinceIndex()
        val cityId: Int = presenter.cityIndex
        val dialog =
            DivisionPickerDialog.newInstance(0, callback, provinceId, cityId)
        dialog.show(childFragmentManager, "view")
    }

    /**
     * There are three label forms: 18 and 80 show the all string, equal ends such as 25 and 25 use
     * the single-age string, and anything else, such as 20 and 30, uses the range string.
     */
    override fun updateAgeUI(min: Int, max: Int) {
        if (min == 18 && max == 80) {
            tvFilterAge.text = UiUtils.getString(R.string.all)
        } else if (min == max) {
            tvFilterAge.text = UiUtils.getString(R.string.friend_filter_age_desc_single, min, max)
        } else {
            tvFilterAge.text = UiUtils.getString(R.string.friend_filter_age_desc, min, max)
        }
    }

    /**
     * When both are null a fixed label is shown; otherwise the names are joined with a space, so a
     * province alone gives its name plus a trailing space.
     */
    override fun updateLocationUI(province: DivisionModel?, city: DivisionModel?) {
        if (province == null && city == null) {
            tvCity.text=  "全部"
        } else {
            val builder = StringBuilder()
            if (province != null) {
                builder.append(province.name).append(" ")
            }
            if (city != null) {
                builder.append(city.name)
            }
            tvCity.text=builder
        }
    }

}
