/*
 * Hosts two angel lists behind two tab titles and switches between them by hiding and showing
 * fragments rather than replacing them, so each list keeps its state once created. A shared
 * AngelViewModel, scoped to this activity, reports size changes by list type, and each report
 * rewrites the matching tab title with its count. initData first picks up fragments the fragment
 * manager restored by tag, then opens the first tab.
 */
package com.zenlemex.chatapp.mine

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.gj.basemodule.base.BaseMFragmentActivity
import com.llanyu.yll.R

/**
 * 我的天使: two tabs, the users whose angel I am (type 1) and my own angels (type 2). The tab
 * titles carry the totals that the shared AngelViewModel reports.
 */
class MyAngelActivity : BaseMFragmentActivity() {

    private lateinit var tabExclusiveMe: TextView
    private lateinit var tabMyExclusive: TextView
    /**
     * Fragments by tab index; an entry stays null until that tab is first opened or is restored by
     * tag.
     */
    private val fragments = arrayOfNulls<Fragment>(2)
    /**
     * -1 means no tab is shown yet, so the first select(0) is not skipped by the early return.
     */
    private var current = -1

    override fun getLayoutRes(): Int = R.layout.activity_my_angel

    override fun initWidgets() {
        findViewById<TextView>(R.id.tvTitle).setText(R.string.my_angel)
        tabExclusiveMe = findViewById(R.id.tvTabExclusiveMe)
        tabMyExclusive = findViewById(R.id.tvTabMyExclusive)
    }

    override fun setEventsListeners() {
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener { finish() }
        tabMyExclusive.setOnClickListener { select(0) }
        tabExclusiveMe.setOnClickListener { select(1) }
    }

    override fun initData(savedInstanceState: Bundle?) {
        val viewModel = ViewModelProvider(this).get(AngelViewModel::class.java)
        viewModel.angelSizeChange.observe(this) {
            if (it.type == 1) {
                tabExclusiveMe.text = getString(R.string.angel_tab_exclusive_me, it.size)
            } else {
                tabMyExclusive.text = getString(R.string.angel_tab_my_exclusive, it.size)
            }
        }
        // After recreation the fragment manager already holds the fragments under "angel_0" and
        // "angel_1". Picking them up here keeps select from adding a second copy of either.
        for (i in fragments.indices) fragments[i] = supportFragmentManager.findFragmentByTag("angel_$i")
        select(0)
    }

    /**
     * Index 0 holds the type 2 list, index 1 the type 1 list. Both fragments stay added once
     * created; the other one is hidden.
     */
    private fun select(index: Int) {
        if (index == current) return
        val transaction = supportFragmentManager.beginTransaction()
        fragments.forEachIndexed { i, fragment ->
            if (i != index && fragment != null) transaction.hide(fragment)
        }
        val fragment = fragments[index]
        if (fragment == null) {
            val created = AngelListFragment.newInstance(if (index == 0) 2 else 1)
            fragments[index] = created
            transaction.add(R.id.flAngelContainer, created, "angel_$index")
        } else {
            transaction.show(fragment)
        }
        // The tab switch still goes through after the state has been saved, but it can be lost if
        // the activity is then restored.
        transaction.commitAllowingStateLoss()
        current = index
        tabMyExclusive.setTextColor(if (index == 0) Color.parseColor("#7166F9") else Color.parseColor("#999999"))
        tabExclusiveMe.setTextColor(if (index == 1) Color.parseColor("#7166F9") else Color.parseColor("#999999"))
    }

    companion object {
        fun start(context: Context?) {
            context ?: return
            context.startActivity(Intent(context, MyAngelActivity::class.java))
        }
    }
}
