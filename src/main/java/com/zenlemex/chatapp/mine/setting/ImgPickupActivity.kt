/*
 * A screen that shows the user's images of list type 3 in a three-column grid, adds one picked
 * image after compressing it, and deletes images chosen in an image browser. The list comes from
 * the presenter's getVoiceAndTxtListData and returns through getVoiceAndTxtListDataSuccess. That
 * callback replaces the adapter contents and resets addStatus. Adding runs through selectImg,
 * Luban compression, presenter addTextData and then addTextDataSuccess, which triggers a refresh.
 * Deleting runs from onActivityResult into deletedList, presenter deleteItemsData and
 * deleteItemDataSuccess. EventBus is registered in setEventsListeners and unregistered in
 * onDestroy.
 */
package com.zenlemex.chatapp.mine.setting

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.lormedex.calridex.common.DialogUtils
import com.lormedex.calridex.event.ImageListEvent
import com.lormedex.calridex.event.OnBrowserImageDelEvent
import com.lormedex.calridex.imagebrowser.ImageBrowserActivity
import com.lormedex.calridex.imagebrowser.ImageBrowserItem
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.ui.dialog.NormalDialog
import com.gj.rong.utils.AlbumPicker
import com.zenlemex.chatapp.contract.AutoPickupListContract
import com.zenlemex.chatapp.mine.setting.viewbinder.ImgListViewBinder
import com.zenlemex.chatapp.model.response.AutoPickupVoiceAndTextResponse
import com.zenlemex.chatapp.presenter.AutoPickupListPresenter
import com.zenlemex.chatapp.record.model.AudioUrlsBean
import com.llanyu.yll.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ObservableSubscribeProxy
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.AlbumFile
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.Serializable
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import top.zibin.luban.Luban
import tv.zenlemex.core.network.response.Response
import tv.zenlemex.core.util.FileUtils
import tv.zenlemex.core.util.UiUtils

@Route(path = "/chat/ImgPickupActivity")
class ImgPickupActivity : BaseMFragmentActivity(), AutoPickupListContract.View {

    /**
     * Assigned in initWidgets, so nothing that reads the adapter may run before initWidgets.
     */
    private lateinit var adapter: MultiTypeAdapter
    /**
     * Holds the last list received; it is only read inside the success callback that sets it.
     */
    private var items: Items? = null

    /**
     * Directory where Luban writes the compressed copy of a picked image.
     */
    private val imageFilePath = FileUtils.getSubDirPath(UiUtils.getContext(), "chat/chatPic/")

    /**
     * Set only through setPresenter; every call uses ?., so requests are silently skipped while
     * this is null.
     */
    private var presenter: AutoPickupListContract.Presenter? = null
    private var inputFilter: InputFilter? = null

    /**
     * The loading dialog from DialogUtils; showLoading replaces it only when the current one is
     * not showing.
     */
    private var progressBar: AlertDialog? = null
    /**
     * Gate for the add button: 1 opens the picker, 5 shows the limit toast and any other value
     * does nothing. It is overwritten by every list response.
     */
    private var addStatus = 1
    /**
     * List type sent with the list request; addTextData is called with the same literal 3.
     */
    private val dataType: Int = 3
    /**
     * Items matched to urls deleted in the browser; filled in onActivityResult, consumed when a
     * delete succeeds with a negative position, and cleared when one fails with -1.
     */
    private val deletedList = mutableListOf<AutoPickupVoiceAndTextResponse.AutoPickupVoiceAndTextData>()

    override fun getLayoutRes(): Int {
        return R.layout.activity_my_img_pickup
    }

    /**
     * The presenter built here is not stored by this class; the field is filled only via
     * setPresenter.
     */
    override fun initMembers() {
        AutoPickupListPresenter(this)
    }

    override fun initWidgets() {
        // Load-more is off, so pull-to-refresh is the only reload gesture.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadmore(false)

        findViewById<TextView>(R.id.tvTitle).text = UiUtils.getString(R.string.my_img_pickup)
        adapter = MultiTypeAdapter()
        // The first callback given to the binder is empty; the second receives an adapter position
        // and opens the image browser on it.
        adapter.register(AutoPickupVoiceAndTextResponse.AutoPickupVoiceAndTextData::class.java, ImgListViewBinder(this, { }, { position ->
            val intent = Intent(mActivity, ImageBrowserActivity::class.java)
            val createPath = ArrayList<String>()
            for (item in adapter.items) {
                // The cast throws if the adapter ever holds another type.
                val data = item as AutoPickupVoiceAndTextResponse.AutoPickupVoiceAndTextData
                data.content?.let {content->
                    if (!TextUtils.isEmpty(content)) {
                        // Paths without a scheme are local files
                        if (content.contains("://")) {
                            createPath.add(content)
                        } else {
                            createPath.add("file://$content")
                        }
                    }
                }

            }
            // Built from every item, including those with empty content, so it can be longer than
            // createPath; status 1 sets the third argument.
            val imageItemList = adapter.items.filterIsInstance(AutoPickupVoiceAndTextResponse.AutoPickupVoiceAndTextData::class.java)
                .map {
                    ImageBrowserItem(it.id.toString(), it.content,it.status==1)
                }
            intent.putExtra("image_url", createPath)
            intent.putExtra("image_item", ArrayList(imageItemList) as Serializable)
            // The clicked adapter index is mapped to its index in createPath, used by the browser
            // as the image shown first.
            val showPosition = adapter.items.take(position).count {
                !TextUtils.isEmpty((it as AutoPickupVoiceAndTextResponse.AutoPickupVoiceAndTextData).content)
            }
            intent.putExtra("init_show_position", showPosition)
            intent.putExtra(ImageBrowserActivity.EXTRA_SHOW_DELETE, true)
            intent.putExtra(ImageBrowserActivity.EXTRA_SHOW_STATUS, true)
            intent.putExtra(ImageBrowserActivity.EXTRA_FROM_CLASS, javaClass.simpleName)
            // Request code 102 is matched in onActivityResult.
            startActivityForResult(intent, 102)
        }))

        findViewById<RecyclerView>(R.id.recyclerViewText).apply {
            setHasFixedSize(true)
            adapter = this@ImgPickupActivity.adapter
            layoutManager = GridLayoutManager(this@ImgPickupActivity, 3)
        }
    }

    override fun setEventsListeners() {
        // The check keeps a repeated call from registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tvAdd).setOnClickListener {
            // Repeat taps that UiUtils.isRapidCall flags are ignored.
            if (UiUtils.isRapidCall()) {
                return@setOnClickListener
            }
            when (addStatus) {
                1 -> {
                    selectImg()
                }
                5 -> {
                    UiUtils.showToastRes(R.string.more_than_20_img_cannot_be_added)
                }
            }
        }

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getData()
            }
        })
    }

    override fun initData(savedInstanceState: Bundle?) {
        getData()
    }

    // 初始化加载进度条
    private fun showLoading() {
        // Prevents stacking a second dialog over one already visible.
        if (progressBar?.isShowing == true) {
            return
        }
        progressBar = DialogUtils.createWhiteLoadingDialog(this)
    }

    // 关闭进度条
    private fun hideLoading() {
        if (progressBar != null && progressBar!!.isShowing) {
            progressBar!!.dismiss()
        }
    }

    @SuppressLint("InflateParams")
    private fun selectImg() {
        AlbumPicker.pickImages(mActivity, object : Action<ArrayList<AlbumFile>> {
            override fun onAction(result: java.util.ArrayList<AlbumFile>) {
                // Only the first picked file is used even if several are returned.
                if (result != null && result.size > 0) {
                    showLoading()
                    val path = result[0].path
                    Observable.just(path)
                        .subscribeOn(Schedulers.io())
                        .map { Luban.with(UiUtils.getContext()).ignoreBy(1000).setTargetDir(imageFilePath).get(path) }
                        .observeOn(AndroidSchedulers.mainThread()).`as`<ObservableSubscribeProxy<File>>(AutoDispose.autoDisposable<File>(AndroidLifecycleScopeProvider.from(this@ImgPickupActivity, Lifecycle.Event.ON_DESTROY)))
                        .subscribe({ file ->
                            presenter?.addTextData(3, file.path)
                        }, { e ->
                            e.printStackTrace()
                            // A compression error only hides the dialog, so nothing is uploaded.
                            hideLoading()
                        })
                }
            }
        })

    }


    // 删除用户选择的图片
    private fun showRemoveDialog(pos: Int) {
        presenter?.deleteItemData(pos, (adapter.items[pos] as AutoPickupVoiceAndTextResponse.AutoPickupVoiceAndTextData).id)
    }

    // 加载数据
    private fun getData() {
        // Indicators are stopped before the request, so a failed load does not leave the spinner
        // running.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadmore()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        presenter?.getVoiceAndTxtListData(this@ImgPickupActivity.dataType)
    }

    // 刷新列表数据
    fun setItems(items: Items) {
        // Replaces the whole list and redraws every cell.
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    // 数据请求成功回调
    override fun getVoiceAndTxtListDataSuccess(t: AutoPickupVoiceAndTextResponse) {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadmore()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        val list = Items()
        list.addAll(t.list)
        items = list
        // items was just assigned non-null, so this branch depends on the size alone.
        if (items != null && items!!.size > 0) {
            setItems(items!!)
            findViewById<TextView>(R.id.tvEmpty).visibility = View.GONE
            // The event's third argument tells listeners whether the list has any images.
            EventBus.getDefault().post(ImageListEvent(null,null,true))
            findViewById<RecyclerView>(R.id.recyclerViewText).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recyclerViewText).scrollToPosition(0)
            addStatus = t.addStatus
        } else {
            findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recyclerViewText).visibility = View.GONE
            EventBus.getDefault().post(ImageListEvent(null,null,false))
            addStatus = t.addStatus
        }
    }

    /**
     * Only the dialog needs hiding; getData already stopped the refresh indicators.
     */
    override fun getVoiceAndTxtListDataFail() {
        hideLoading()
    }

    override fun getContext(): Context {
        return this
    }

    override fun deleteItemDataFail(pos: Int) {
        // -1 marks a bulk delete from the browser, so the pending matches are dropped; the refresh
        // then reloads the server state.
        if (pos == -1) {
            deletedList.clear()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    override fun addTextDataSuccess(t: AudioUrlsBean) {
        // autoRefresh fires the OnRefreshListener, which calls getData.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        hideLoading()
        UiUtils.showToastRes(R.string.record_upload_sucess)
    }

    override fun updateRemarksSuccess(msg: String) {
    }

    override fun deleteItemDataSuccess(t: Response?, position: Int) {
        UiUtils.showToast(t?.msg)
        // A non-negative position removes one row with an animation. A negative one removes every
        // item in deletedList, matched through the data type's equals.
        if (position >= 0) {
            adapter.items.removeAt(position)
            adapter.notifyItemRemoved(position)
        } else {
            val list = adapter.items.map { it as AutoPickupVoiceAndTextResponse.AutoPickupVoiceAndTextData }
            adapter.items = list.filterNot { deletedList.contains(it) }
            deletedList.clear()
            adapter.notifyDataSetChanged()
        }
        // Only the empty label is toggled here; the follow-up refresh decides the grid's
        // visibility.
        if (adapter.items.size == 0) {
            findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
        }
        // Reloads so the grid and addStatus match the server after deletion.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    override fun setPresenter(presenter: AutoPickupListContract.Presenter?) {
        this.presenter = presenter
    }

    private lateinit var dialog: NormalDialog

    private fun dismiss() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }




    @Subscribe
    fun onMainEvent(event: OnBrowserImageDelEvent) {
        try {
            // The id string is parsed to Int; a non-numeric id throws, is printed, and no update
            // is sent.
            presenter?.updateRemarks(event.id.toInt(), event.remarks)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in setEventsListeners so the destroyed activity gets no more
        // events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            102 -> if (resultCode == Activity.RESULT_OK && data != null) {
                // Urls of the images removed in the image browser
                val strings = data.getStringArrayListExtra("mDelUrls")
                if (strings != null) {
                    // Cleared before refilling so entries from an earlier pass are not deleted
                    // again.
                    deletedList.clear()
                    strings.forEach { url ->
                        adapter.items.forEach { item ->
                            item as AutoPickupVoiceAndTextResponse.AutoPickupVoiceAndTextData
                            if (url == item.content) {
                                deletedList.add(item)
                            }
                        }
                    }
                    if (deletedList.isNotEmpty()) {
                        // Sends only ids; the outcome arrives in deleteItemDataSuccess or
                        // deleteItemDataFail.
                        presenter?.deleteItemsData(deletedList.map { it.id })
                    }
                }
            }
        }
    }

    override fun updateRemarksFail() {
    }

    companion object {
        /**
         * Starts the screen with no extras; the Route path is a second way to reach it.
         */
        fun startAction(context: Context) {
            val intent = Intent(context, ImgPickupActivity::class.java)
            context.startActivity(intent)
        }
    }
}
