/*
 * Shows StoryListViewModel's stories in a RecyclerView whose adapter is backed by the activity's
 * own stories list, which the storyList observer refills on each load. Taps go through the view
 * model: a like updates one row through notifyData, and a tap on a story ends in storyDetailBean,
 * which opens StoryDetailActivity. The config from the last load travels to the contribution page,
 * and a RESULT_OK from that page reloads page 0.
 */
package com.zenlemex.chatapp.story.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.gj.basemodule.base.BaseMFragmentActivity
import com.llanyu.yll.R
import com.zenlemex.chatapp.story.model.StoryListBean
import com.zenlemex.chatapp.story.viewmodel.StoryListViewModel
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

/**
 * 爱情故事: the users' love stories, newest first, each with its likes; a tap on a story opens
 * it, a tap on its likes likes it, and the button below leads to telling one's own story.
 */
@Route(path = "/chat/StoryListActivity")
class StoryListActivity : BaseMFragmentActivity() {

    private val viewModel: StoryListViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(StoryListViewModel::class.java)
    }
    private val adapter = MultiTypeAdapter()
    /**
     * initWidgets gives the adapter this very list, so clearing and refilling it and then calling
     * notifyDataSetChanged is how new data reaches the screen.
     */
    private val stories = ArrayList<StoryListBean.StoryItem>()
    /**
     * Stays null until the first load; until then the contribution page gets a null "config"
     * extra.
     */
    private var config: StoryListBean.ConfigDTO? = null

    override fun getLayoutRes(): Int = R.layout.activity_story_list

    override fun initWidgets() {
        findViewById<TextView>(R.id.tvTitle).setText(R.string.story_edit_title)
        adapter.register(StoryListBean.StoryItem::class.java, StoryItemBinder())
        adapter.items = stories
        val list = findViewById<RecyclerView>(R.id.recyclerView)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
    }

    override fun setEventsListeners() {
        findViewById<View>(R.id.rlBack).setOnClickListener { finish() }
        findViewById<View>(R.id.tvContribute).setOnClickListener {
            startActivityForResult(Intent(this, StoryContributionActivity::class.java).putExtra("config", config), REQUEST_CONTRIBUTE)
        }
        // A null bean empties both the list and the config, and shows the empty text.
        viewModel.storyList.observe(this, Observer { bean ->
            stories.clear()
            bean?.stories?.let { stories.addAll(it) }
            config = bean?.config
            adapter.notifyDataSetChanged()
            findViewById<View>(R.id.tvEmpty).visibility = if (stories.isEmpty()) View.VISIBLE else View.GONE
        })
        // notifyData carries an adapter position, and only that row is bound again from its item.
        viewModel.notifyData.observe(this, Observer { adapter.notifyItemChanged(it) })
        // Each non-null detail opens a new detail screen, with the bean passed as the
        // "storyDetail" extra.
        viewModel.storyDetailBean.observe(this, Observer { detail ->
            detail?.let { startActivity(Intent(this, StoryDetailActivity::class.java).putExtra("storyDetail", it)) }
        })
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Every load from this screen asks for page 0.
        viewModel.loadStoryList(0)
    }

    /** A story told (the contribution page passes RESULT_OK on) is listed: the list loads again. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CONTRIBUTE && resultCode == Activity.RESULT_OK) viewModel.loadStoryList(0)
    }

    companion object {
        private const val REQUEST_CONTRIBUTE = 1
    }

    private inner class StoryItemBinder : ItemViewBinder<StoryListBean.StoryItem, RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_story_list, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: StoryListBean.StoryItem) {
            holder.itemView.findViewById<TextView>(R.id.tvContent).text = item.content
            val like = holder.itemView.findViewById<TextView>(R.id.tvLike)
            like.text = item.likeCount.toString()
            // A status of 1 means the story is liked: the count shows as selected and further taps
            // send nothing.
            like.isSelected = item.myLikeStatus == 1
            like.setOnClickListener {
                // getPosition is read when the tap happens, so the row index stays correct even if
                // rows have moved since binding.
                if (item.myLikeStatus != 1) viewModel.storyLike(item, getPosition(holder))
            }
            // This only starts the request; the screen opens when storyDetailBean answers.
            holder.itemView.setOnClickListener { viewModel.getDetail(item.id) }
        }
    }
}
