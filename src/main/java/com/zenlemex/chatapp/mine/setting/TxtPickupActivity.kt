/*
 * Shows the user's saved text auto-replies, lets them add one through a dialog and delete rows,
 * all sent to the server through the contract presenter. `initPreferences` builds the presenter
 * with this view, and the `presenter` field is filled only via `setPresenter`. Each presenter call
 * uses `?.`, so calls made while it is null are skipped. The list loads on start and on each
 * pull-to-refresh, and a successful add or delete calls `autoRefresh` to reload it. `addStatus`
 * from the last load decides what the add button does, and `pendingDeletes` links each delete
 * reply back to the row that was requested.
 */
package com.zenlemex.chatapp.mine.setting

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.lormedex.calridex.common.DialogUtils
import com.lormedex.calridex.event.ImageListEvent
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.ui.dialog.NormalDialog
import com.zenlemex.chatapp.callback.IndexCallback
import com.zenlemex.chatapp.contract.AutoPickupListContract
import com.zenlemex.chatapp.mine.setting.viewbinder.TextListViewBinder
import com.zenlemex.chatapp.model.response.AutoPickupVoiceAndTextResponse
import com.zenlemex.chatapp.presenter.AutoPickupListPresenter
import com.zenlemex.chatapp.record.model.AudioUrlsBean
import com.llanyu.yll.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.network.response.ApiResponse
import tv.zenlemex.core.util.UiUtils

@Route(path = "/chat/TxtPickupActivity")
class TxtPickupActivity : BaseMFragmentActivity(), AutoPickupListContract.AutoPickupListContractView {

    private var presenter: AutoPickupListContract.AutoPickupListContractPresenter? = null


    /**
     * Sent with both the list request and the add request, so both work on the same category of
     * entries.
     */
    private val dataType = 2
    private lateinit var adapter: MultiTypeAdapter
    private lateinit var dialog: NormalDialog

    private var items: Items? = null
    private var progressBar: AlertDialog? = null
    /**
     * Starts at 1 so the add dialog works before the first load, then is replaced by `addStatus`
     * from every list response; values other than 1 or 4 make the add button do nothing.
     */
    private var addStatus = 1
    private var inputFilter: InputFilter? = null
    /**
     * Key is the adapter index at the time of the delete request, and the value is that row's
     * item; each entry is removed on success or failure, and a second delete at the same index
     * before a reply overwrites the first.
     */
    private val pendingDeletes = HashMap<Int, Any>()

    override fun setPresenter(presenter: AutoPickupListContract.AutoPickupListContractPresenter?) {
        this.presenter = presenter

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_text_pickup
    }

    override fun initPreferences() {
        AutoPickupListPresenter(this)
    }

    override fun initViews() {
        // Load-more is off because the whole list comes back in one response.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadmore(false)
        findViewById<TextView>(R.id.tvTitle).text = UiUtils.getString(R.string.my_text_pickup)
        adapter = MultiTypeAdapter()
        // The binder's callback index is forwarded to `deleteItem`, which bounds-checks it before
        // using it.
        adapter.register(AutoPickupVoiceAndTextResponse.AutoPickupVoiceAndTextData::class.java, TextListViewBinder(this, listener = object : IndexCallback {

            override fun onIndexSelected(index: Int) {
                deleteItem(index)
            }
        }))

        findViewById<RecyclerView>(R.id.recyclerViewText).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recyclerViewText).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerViewText).layoutManager = LinearLayoutManager(this)
    }

    override fun initListeners() {
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener{
            finish()
        }

        findViewById<TextView>(R.id.tvAdd).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Ignores taps that come too soon after the previous one, so a double tap cannot
                // open two dialogs.
                if (UiUtils.isRapidCall()) return
                when (addStatus) {
                    1 -> {
                        //添加弹窗
                        showAddTextDialog()
                    }
                    4 -> {

                        UiUtils.showToastRes(R.string.more_than_20_txt_cannot_be_added)
                    }
                }
            }

        })


        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                getData()
            }
        })
    }

    override fun initData(savedInstanceState: Bundle?) {
        getData()
    }


    private fun showProgress() {
        // Each call stores a new loading dialog in the field, so `dismissProgress` can reach only
        // the latest one.
        progressBar = DialogUtils.createWhiteLoadingDialog(this)
    }

    private fun dismissProgress() {
        if (progressBar == null) {
            return
        }
        if (progressBar!!.isShowing) {
            progressBar!!.dismiss()
        }
    }

    @SuppressLint("InflateParams")
    private fun showAddTextDialog() {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.v_add_text_dialog, null)
        val ivClose = dialogView.findViewById<ImageView>(R.id.ivClose)
        val tvFinish = dialogView.findViewById<TextView>(R.id.tvFinish)
        val edtInputText = dialogView.findViewById<EditText>(R.id.edtInputText)
        val tvTextNum = dialogView.findViewById<TextView>(R.id.tvTextNum)
        // `hideDialog` reads this lateinit field, so it needs this method to have run at least
        // once; add replies only follow a request sent from this dialog.
        dialog = NormalDialog.DialogBuilder(this@TxtPickupActivity)
                .setView(dialogView)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .create()
        dialog.show()
        // Posted so it runs after the dialog's views are attached and laid out.
        edtInputText.post(AddTextDialogRunnable(edtInputText))

        ivClose.setOnClickListener {
            dialog.dismiss()
        }
        tvFinish.setOnClickListener {
            // Uses a 500 ms throttle, and input that is blank after trimming, such as "   ", sends
            // nothing.
            if (UiUtils.isRapidCall(500)) return@setOnClickListener
            if (edtInputText.text.toString().trim().isEmpty()) {
                return@setOnClickListener
            }

            // The dialog stays open until `addTextDataSuccess` closes it, and on failure only the
            // progress dialog goes away, so the typed text stays for a retry.
            presenter?.addTextData(dataType, edtInputText.text.toString().trim())

            showProgress()
        }

        edtInputText.addTextChangedListener(AddTextWatcher(tvTextNum, edtInputText, tvFinish))

        // keep the existing first filter and append the text filter
        val inputFilter = TextInputFilters.filter
        // This needs the field to start with at least one filter; any filters after the first one
        // are dropped.
        edtInputText.filters = arrayOf<InputFilter>(edtInputText.filters[0], inputFilter)

    }

    private fun deleteItem(pos: Int) {
        // An index outside the current list is ignored, and no request is sent for it.
        if (adapter.items.size > pos && pos >= 0) {
            val itemDataModel = adapter.items[pos] as AutoPickupVoiceAndTextResponse.AutoPickupVoiceAndTextData
            // The item object is stored, not just the index, so the success callback can find the
            // same row with `indexOf` even if rows have shifted.
            pendingDeletes[pos] = itemDataModel
            presenter?.deleteItemData(pos, itemDataModel.id)
        }

    }

    override fun getContext(): Context {
        return this
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    private fun getData() {
        // The refresh spinner is stopped as the request is sent, not when the data arrives.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadmore()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        presenter?.getVoiceAndTxtListData(dataType)
    }


    /**
     * Replaces the whole list and rebinds every row.
     */
    fun setItems(items: Items) {
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    override fun getVoiceAndTxtListDataSuccess(atrData: AutoPickupVoiceAndTextResponse) {

        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadmore()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        items = Items().apply {
            addAll(atrData.list)
        }

        items?.let {
            // A non-empty list shows the RecyclerView and posts `ImageListEvent` with `true`; an
            // empty one shows the empty label and posts `false`. Both branches take `addStatus`
            // from the response.
            if (it.size > 0) {
                setItems(it)
                findViewById<TextView>(R.id.tvEmpty).visibility = View.GONE
                EventBus.getDefault().post(ImageListEvent(null, true, null))
                findViewById<RecyclerView>(R.id.recyclerViewText).visibility = View.VISIBLE
                // Jumps back to the top after each reload.
                findViewById<RecyclerView>(R.id.recyclerViewText).scrollToPosition(0)

                addStatus = atrData.addStatus
            } else {
                findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.recyclerViewText).visibility = View.GONE
                EventBus.getDefault().post(ImageListEvent(null, false, null))

                addStatus = atrData.addStatus
            }
        } ?: run {
            findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recyclerViewText).visibility = View.GONE
            EventBus.getDefault().post(ImageListEvent(null, false, null))

            addStatus = atrData.addStatus
        }

    }

    override fun addTextDataSuccess(audioUrlsBean: AudioUrlsBean) {
        hideDialog()
        this.dismissProgress()
        UiUtils.showToastRes(R.string.record_upload_sucess)
        // `autoRefresh` fires the `OnRefreshListener`, so `getData` reloads the list with the new
        // entry.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    override fun deleteItemDataSuccess(response: ApiResponse?, pos: Int) {
        UiUtils.showToast(response?.message)
        // pos is the index captured when the delete was requested; the row requested then is
        // looked up again, and only that row is removed and notified without a full rebind.
        val index = pendingDeletes.remove(pos)?.let { adapter.items.indexOf(it) } ?: -1
        // Example: a delete requested at pos 2 finds its stored item at index 2, removes it and
        // calls `notifyItemRemoved(2)`. If there is no entry for pos, or the item is no longer in
        // the list, the index is -1 and nothing is removed.
        if (index >= 0) {
            adapter.items.removeAt(index)
            adapter.notifyItemRemoved(index)
        }
        // Only the empty label is shown here; the list's visibility is settled by the reload that
        // follows.
        if (adapter.items.size == 0) {
            findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    override fun deleteItemDataFail(pos: Int) {
        // Nothing was removed locally, so dropping the pending entry and reloading is enough to
        // show the server's state.
        pendingDeletes.remove(pos)

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    override fun addTextDataFail() {
        // Leaves the add dialog and its text in place.
        dismissProgress()

    }

    override fun updateRemarksSuccess(remarks: String) {

    }

    override fun hideLoading() {
    }

    private fun hideDialog() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }


    companion object Companion {

        fun startAction(context: Context) {
            val intent = Intent(context, TxtPickupActivity::class.java)

            context.startActivity(intent)
        }

    }


}
