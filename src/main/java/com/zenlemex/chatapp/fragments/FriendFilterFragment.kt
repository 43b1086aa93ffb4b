/*
 * Lets the user set friend-matching filters: a verified-only toggle, a video toggle, an age range
 * and a province/city, all first filled from the stored FriendFilterPrefs. The widgets are bound
 * in initWidgets, which also creates the presenter before anything calls it; setEventsListeners
 * then wires the views. Age drags and location picks go to the presenter, which calls back into
 * updateAgeUI and updateLocationUI. Save and reset both pass the toggle states to the presenter,
 * post OnFilterResetEvent then OnFilterChangeEvent, and finish the host activity.
 */
package com.zenlemex.chatapp.fragments

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.gj.basemodule.base.BaseMvpFragment
import com.gj.basemodule.model.UserInfoConfig
import com.zenlemex.chatapp.contract.FriendFilterContract
import com.zenlemex.chatapp.callback.DialogFragmentCallback
import com.zenlemex.chatapp.d.FriendFilterPrefs
import com.zenlemex.chatapp.event.OnFilterChangeEvent
import com.zenlemex.chatapp.event.OnFilterResetEvent
import com.zenlemex.chatapp.model.DivisionModel
import com.zenlemex.chatapp.model.Divisions
import com.zenlemex.chatapp.presenter.FriendFilterPresenter
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.llanyu.yll.R
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.util.UiUtils

/**
 * 匹配设置
 */
class FriendFilterFragment : BaseMvpFragment(), FriendFilterContract.View {

	/**
	 * Assigned through setPresenter. Any call before that happens throws
	 * UninitializedPropertyAccessException.
	 */
	private lateinit var presenter: FriendFilterContract.Presenter
	private lateinit var tvFilterAll: TextView
	private lateinit var tvFilterAuth: TextView
	private lateinit var tvFilterVideoAll: TextView
	private lateinit var tvHasVideo: TextView
	private lateinit var tvCity: TextView
	private lateinit var tvFilterAge: TextView
	private lateinit var tvSaveFilter: TextView
	private lateinit var rangeSeekBar: RangeSeekBar
	private lateinit var tvVideoDesTitle: TextView
	private lateinit var llVideoDes: LinearLayout
	private lateinit var llReal: LinearLayout
	private lateinit var tvReal: TextView
	private lateinit var tvReset: TextView

	/**
	 * Outer bounds of the age seek bar. Reset restores both of them.
	 */
	private val ageMin = 18f
	private val ageMax = 80f

    /**
     * The views used here are lateinit fields set in initWidgets, so this must run after
     * initWidgets.
     */
    override fun setEventsListeners() {
        tvCity.setOnClickListener { v ->
            if (UiUtils.isRapidCall()) return@setOnClickListener
            showLocationDialog()
        }
        // Each pair of views works as a radio group: a click selects one and clears the other.
        // These selected states are the values read when the filter is saved or reset.
        tvFilterAll.setOnClickListener { v ->
            tvFilterAll.isSelected = true
            tvFilterAuth.isSelected = false
        }
        tvFilterAuth.setOnClickListener { v ->
            tvFilterAuth.isSelected = true
            tvFilterAll.isSelected = false
        }
        tvFilterVideoAll.setOnClickListener { v ->
            tvFilterVideoAll.isSelected = true
            tvHasVideo.isSelected = false
        }
        tvHasVideo.setOnClickListener { v ->
            tvHasVideo.isSelected = true
            tvFilterVideoAll.isSelected = false
        }
        rangeSeekBar.setOnRangeChangedListener(object : OnRangeChangedListener {
            // isFromUser is ignored, so changes made in code are forwarded too. Floats are cut
            // down to whole numbers, so 25.7 becomes 25.
            override fun onRangeChanged(view: RangeSeekBar, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                presenter.setRange(leftValue.toInt(), rightValue.toInt())
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, rightOrLeft: Boolean) {

            }

            override fun onStopTrackingTouch(view: RangeSeekBar?, rightOrLeft: Boolean) {

            }
        })

        // The age range is already held by the presenter from each change, so only the two toggles
        // are passed here before the events are posted.
        tvSaveFilter.setOnClickListener { v ->
            presenter.setFlags(tvFilterAuth.isSelected,tvHasVideo.isSelected)
            EventBus.getDefault().post(OnFilterResetEvent())
            EventBus.getDefault().post(OnFilterChangeEvent())
            mActivity.finish()
        }
        // Reset writes a division with id 0 and an empty name as both province and city.
        // initWidgets reads cityId 0 as "no city", so the city prompt shows on the next open. The
        // defaults are then saved and sent out just as Save does.
        tvReset.setOnClickListener { v ->
            tvFilterAll.setSelected(true)
            tvFilterAuth.setSelected(false)
            tvFilterVideoAll.setSelected(true)
            tvHasVideo.setSelected(false)
            rangeSeekBar.setProgress(ageMin, ageMax)
            presenter.setRange(ageMin.toInt(), ageMax.toInt())
            UiUtils.showToastRes(R.string.filter_reset)
            presenter.showDivisions(null, null)
            val preDiv= DivisionModel()
            preDiv.id = 0
            preDiv.name = ""
            FriendFilterPrefs.getInstance().saveArea(preDiv,preDiv,false)
            EventBus.getDefault().post(OnFilterResetEvent())
            presenter.setFlags(tvFilterAuth.isSelected,tvHasVideo.isSelected)
            EventBus.getDefault().post(OnFilterChangeEvent())
            mActivity.finish()

        }

    }

    override fun initWidgets() {
        // the presenter registers itself through setPresenter
        FriendFilterPresenter(this)
        tvFilterAll = mRootView.findViewById(R.id.tvFilterAll)
        tvFilterAuth = mRootView.findViewById(R.id.tvFilterAuth)
        tvCity = mRootView.findViewById(R.id.tvCity)
        rangeSeekBar = mRootView.findViewById(R.id.rangeSeekBar)
        tvFilterAge = mRootView.findViewById(R.id.tvFilterAge)
        tvSaveFilter = mRootView.findViewById(R.id.tvSaveFilter)
        tvFilterVideoAll = mRootView.findViewById(R.id.tvFilterVideoAll)
        tvHasVideo = mRootView.findViewById(R.id.tvHasVideo)
        tvVideoDesTitle = mRootView.findViewById(R.id.tvVideoDesTitle)
        llVideoDes = mRootView.findViewById(R.id.llVideoDes)
        tvReset = mRootView.findViewById(R.id.tvReset)
        tvReal = mRootView.findViewById(R.id.tvReal)
        llReal = mRootView.findViewById(R.id.llReal)

        // The bounds are set before the progress so the stored ages are placed within 18..80.
        rangeSeekBar.setRange(ageMin, ageMax)
        rangeSeekBar.setProgress(FriendFilterPrefs.getInstance().ageMin.toFloat(), FriendFilterPrefs.getInstance().ageMax.toFloat())
        // Fills the presenter with the stored range directly, instead of waiting for a change
        // event from the seek bar.
        presenter.setRange(FriendFilterPrefs.getInstance().ageMin, FriendFilterPrefs.getInstance().ageMax)
        if(FriendFilterPrefs.getInstance().isAuth){
            tvFilterAll.isSelected = false
            tvFilterAuth.isSelected = true
        }else{
            tvFilterAuth.isSelected = false
            tvFilterAll.isSelected = true
        }
        if(FriendFilterPrefs.getInstance().isVideoDes){
            tvFilterVideoAll.isSelected = false
            tvHasVideo.isSelected = true
        }else{
            tvHasVideo.isSelected = false
            tvFilterVideoAll.isSelected = true
        }
        val userInfoConfig = UserInfoConfig.getInstance()
        // Female users see the real-person block and everyone else sees the video block. The save
        // still reads tvHasVideo, so a hidden toggle keeps the state it was loaded with.
        if (userInfoConfig.isFemale) {
            tvVideoDesTitle.visibility = View.GONE
            llVideoDes.visibility = View.GONE
            tvReal.visibility = View.VISIBLE
            llReal.visibility = View.VISIBLE
        } else {
            tvVideoDesTitle.visibility = View.VISIBLE
            llVideoDes.visibility = View.VISIBLE
            tvReal.visibility = View.GONE
            llReal.visibility = View.GONE
        }

        // A cityId of 0 means no city is stored, as happens after a reset.
        if (FriendFilterPrefs.getInstance().cityId == 0) {
            tvCity.text = UiUtils.getString(R.string.filter_city_call)
        } else {
            tvCity.text = FriendFilterPrefs.getInstance().provinceName + " " + FriendFilterPrefs.getInstance().cityName
        }
        // onReload is called last, after every view is bound and filled from the stored preferences.
        presenter.onReload()
    }

    /**
     * The fragment itself is the lifecycle owner handed to the presenter.
     */
    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    override fun setPresenter(presenter: FriendFilterContract.Presenter) {
        this.presenter = presenter
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_friend_filter
    }

    companion object {
        fun newInstance(): FriendFilterFragment {
            return FriendFilterFragment()
        }
    }

    private fun showLocationDialog() {
        // Returns quietly when no division list is available. An empty list also shows no dialog.
        val listDivisions = Divisions.get(activity) ?: return
        if (!listDivisions.isEmpty()) {
            val callback = object : DialogFragmentCallback {
                // The selection is read when the dialog is shown. The picked division's parent is
                // treated as the province and the picked division as the city.
                override fun onDialogShown(dialogFragment: BaseDialogFragment?) {
                    val divisionPickerDialog = dialogFragment as DivisionPickerDialog
                    val selectedDivision = divisionPickerDialog.selectedDivision as DivisionModel
                    val div = selectedDivision.parent as DivisionModel
                    val city = selectedDivision
                    presenter.showDivisions(div, city)
                }

                override fun onDialogDismissed(dialogFragment: BaseDialogFragment?) {

                }
            }
            // The presenter's current province and city indexes are passed to the picker.
            val dialog = DivisionPickerDialog.newInstance(0, callback, presenter.provinceIndex, presenter.cityIndex)
            dialog.show(childFragmentManager, "view")
        }
    }

    /**
     * Examples: 18..80 shows the "all" text, 30..30 uses the single-age format, and 20..35 uses
     * the range format. The literal 18 and 80 match ageMin and ageMax.
     */
    override fun updateAgeUI(start: Int, end: Int) {
        if (start == 18 && end == 80) {
            tvFilterAge.text = UiUtils.getString(R.string.all)
        } else if (start == end) {
            tvFilterAge.text = UiUtils.getString(R.string.friend_filter_age_desc_single, start, end)
        } else {
            tvFilterAge.text = UiUtils.getString(R.string.friend_filter_age_desc, start, end)
        }
    }

    /**
     * Example: province A with city B gives "A B". Province A with no city gives "A " followed by
     * the fixed label. When both are null, only the label is shown.
     */
    override fun updateLocationUI(div: DivisionModel?, city: DivisionModel?) {
        val sb = StringBuilder()
        if (div != null) {
            sb.append(div.name).append(" ")
        }
        if (city != null) {
            sb.append(city.name)
        }
		if (city == null) {
			sb.append("全部")
		}
        tvCity.text = sb
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
