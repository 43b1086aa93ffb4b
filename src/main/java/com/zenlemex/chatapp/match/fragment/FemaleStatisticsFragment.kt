/*
 * Shows a statistics panel with up to four sections: pos1 and pos2 are name/value cells with an
 * optional tip dialog, and pos3 and pos4 are two tabs that share one row of item views. Data comes
 * from the arguments bundle in initData, or from a later fillData call. The statistics field keeps
 * the last data so tab clicks can refill the shared row. fillPos3OrPos4 fills that row and marks
 * one tab selected, and fillData reads that selection to keep the same tab on a refill.
 */
package com.zenlemex.chatapp.match.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.ui.dialog.CommonDialog.DialogBuilder
import com.zenlemex.chatapp.friends.model.Statistics
import com.zenlemex.chatapp.friends.model.StatisticsEntry
import com.llanyu.yll.R
import kotlinx.android.synthetic.main.fragment_female_statistics.*
import tv.zenlemex.core.util.UiUtils

class FemaleStatisticsFragment : BaseKotlinFragment() {
    /**
     * Latest data passed to fillData; the tab click listeners read it, so switching tabs shows
     * lists from the most recent refill.
     */
    private var statistics: Statistics? = null

    override fun getLayoutRes(): Int = R.layout.fragment_female_statistics

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // Uses the same key that newInstance writes; missing arguments or a missing value give
        // null, which hides the root view.
        statistics = arguments?.getParcelable("EXTRA_KEY_STATISTICS")
        fillData(statistics)
    }

    fun fillData(ste: Statistics?) {
        statistics = ste
        when {
            // The panel is shown only if at least one of the four positions is non-null; if all
            // four are null, mRootView is GONE.
            ste != null &&
                    (ste.pos1 != null || ste.pos2 != null || ste.pos3 != null
                            || ste.pos4 != null) -> {
                mRootView.visibility = View.VISIBLE
                vPos1.visibility = when (ste.pos1) {
                    null -> View.GONE
                    else -> {
                        // pos1 and pos2 use name, value and tips, while pos3 and pos4 only put
                        // their title on the tab.
                        vTitlePos1.text = ste.pos1!!.name
                        vValuePos1.text = ste.pos1!!.value
                        showExplanationIfNeed(ste.pos1!!.name, ste.pos1!!.tips, vExplanation1)
                        View.VISIBLE
                    }
                }
                vPos2.visibility = when (ste.pos2) {
                    null -> View.GONE
                    else -> {
                        vTitlePos2.text = ste.pos2!!.name
                        vValuePos2.text = ste.pos2!!.value
                        showExplanationIfNeed(ste.pos2!!.name, ste.pos2!!.tips, vExplanation2)
                        View.VISIBLE
                    }
                }
                vPos3.visibility = when (ste.pos3) {
                    null -> View.GONE
                    else -> {
                        vTitlePos3.text = ste.pos3!!.title
                        View.VISIBLE
                    }
                }
                vPos4.visibility = when (ste.pos4) {
                    null -> View.GONE
                    else -> {
                        vTitlePos4.text = ste.pos4!!.title
                        View.VISIBLE
                    }
                }
                (ste.pos3?.list ?: ste.pos4?.list).let {
                    vPos3AndPos4Parent.visibility = when (it) {
                        null -> View.GONE
                        else -> View.VISIBLE
                    }
                    // The pos3/pos4 tab already selected and visible keeps its selection across
                    // refills while its new list has items; otherwise the default choice below
                    // applies.
                    when (vPos3.isSelected && vPos3.isShown && !ste.pos3?.list.isNullOrEmpty()) {
                        true -> ste.pos3?.list?.let { list ->
                            if (!list.isNullOrEmpty())
                                fillPos3OrPos4(list, vPos3)
                        }
                        else -> when (vPos4.isSelected && vPos4.isShown && !ste.pos4?.list.isNullOrEmpty()) {
                            true -> ste.pos4?.list?.let { list ->
                                if (!list.isNullOrEmpty())
                                    fillPos3OrPos4(list, vPos4)
                            }
                            else -> it?.isNotEmpty()?.apply {
                                // Prefer a non-empty pos3 list, otherwise fall back to pos4
                                (ste.pos3?.list?.takeIf { l -> l.isNotEmpty() } ?: ste.pos4?.list)?.let { list ->
                                    if (!list.isNullOrEmpty())
                                        // The list is pos3's only when pos3's was non-empty;
                                        // otherwise it is pos4's non-empty list, which cannot
                                        // equal an empty or null pos3 list.
                                        fillPos3OrPos4(list, if (list == ste.pos3?.list) vPos3 else vPos4)
                                }
                            }
                        }
                    }
                }
            }
            else -> mRootView.visibility = View.GONE
        }
    }

    /**
     * Expects child 1 of group to be the tip marker. The listener is cleared when there are no
     * tips because these views are reused across refills.
     */
    private fun showExplanationIfNeed(title: String?, contents: String?, group: ViewGroup) {
        when (contents.isNullOrEmpty()) {
            false -> {
                group.setOnClickListener {
                    if (UiUtils.isRapidCall()) return@setOnClickListener
                    showExplanationDialog(title, contents)
                }
                group.getChildAt(1).visibility = View.VISIBLE
            }
            else -> {
                group.setOnClickListener(null)
                group.getChildAt(1).visibility = View.GONE
            }
        }
    }

    /**
     * Fills the shared row, where child i shows list[i]. ViewGroup.getChildAt returns null past
     * the last child, so extra entries are dropped.
     */
    private fun fillPos3OrPos4(list: List<StatisticsEntry>, group: ViewGroup) {
        // Hides every item first so items left from a longer earlier list disappear. Example: with
        // 5 children and a 3-entry list, children 3 and 4 stay GONE.
        for (i in 0 until vHorizontalItems.childCount) {
            vHorizontalItems.getChildAt(i).apply {
                visibility = View.GONE
                setOnClickListener(null)
            }
        }
        for (i in list.indices) {
            val itemParent: ViewGroup? = vHorizontalItems.getChildAt(i) as? ViewGroup
            itemParent?.let { parent ->
                (parent.getChildAt(0) as? TextView)?.let {
                    it.text = list[i].value
                    it.setTextColor(UiUtils.getColorById(
                        when (list[i].level) {
                            1 -> R.color.color_f95644
                            2 -> R.color.color_ff9500
                            3 -> R.color.color_02c792
                            else -> R.color.a_text_color_333333
                        }
                    ))
                }
                (parent.getChildAt(1) as? ViewGroup)?.let {
                    (it.getChildAt(0) as? TextView)?.text = list[i].name
                    showExplanationIfNeed(list[i].name, list[i].tips, it)
                }
                parent.visibility = View.VISIBLE
            }
        }
        // Any group other than vPos3 is treated as vPos4. isSelected set here is read later by
        // fillData and the tab click listeners.
        when (vPos3 == group) {
            true -> {
                vPos3.isSelected = true
                vPos4.isSelected = false
                vTitlePos3.setTextColor(
                    UiUtils.getColorById(R.color.a_text_color_333333))
                vTitlePos4.setTextColor(
                    UiUtils.getColorById(R.color.a_text_color_999999))
                vIndicatorPos3.visibility = View.VISIBLE
                vIndicatorPos4.visibility = View.INVISIBLE
            }
            false -> {
                vPos4.isSelected = true
                vPos3.isSelected = false
                vTitlePos4.setTextColor(
                    UiUtils.getColorById(R.color.a_text_color_333333))
                vTitlePos3.setTextColor(
                    UiUtils.getColorById(R.color.a_text_color_999999))
                vIndicatorPos4.visibility = View.VISIBLE
                vIndicatorPos3.visibility = View.INVISIBLE
            }
        }
    }

    override fun setEventsListeners() {
        super.setEventsListeners()
        vPos3.setOnClickListener { pos3 ->
            if (pos3.isSelected) return@setOnClickListener
            statistics?.pos3?.list?.let { list ->
                if (!list.isNullOrEmpty())
                    fillPos3OrPos4(list, vPos3)
            }
        }
        vPos4.setOnClickListener { pos4 ->
            if (pos4.isSelected) return@setOnClickListener
            statistics?.pos4?.list?.let { list ->
                if (!list.isNullOrEmpty()) {
                    fillPos3OrPos4(list, vPos4)
                }
            }
        }
    }

    fun showExplanationDialog(title: String?, contents: String?) {
        // Nothing is shown when contents is null; a null title becomes an empty title.
        contents?.let {
            DialogBuilder(requireContext())
                .setTitle(title ?: "")
                .setContent(contents)
                .setPositiveText(R.string.call_i_know)
                .setCancelable(true)
                .build().show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(statistics: Statistics?): FemaleStatisticsFragment {
            val f = FemaleStatisticsFragment()
            val args = Bundle()
            args.putParcelable("EXTRA_KEY_STATISTICS", statistics)
            f.arguments = args
            return f

        }
    }
}
