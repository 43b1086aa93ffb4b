/*
 * Shows a titled dialog with a list of beauty items, where clicking an item calls an optional
 * listener and closes the dialog. Only the nested Builder can build it: it collects the title, the
 * outside-touch setting, the items and the listener, then create() passes them in. The content is
 * built in onCreate, so list checks run when the dialog is first shown.
 */
package com.gj.basemodule.ui.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.gj.basemodule.R
import kotlinx.android.synthetic.main.dialog_beauty_list.*
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.UiUtils

/**
 * The private constructor makes Builder.create() the only way to build this dialog.
 */
class BeautyListDialog private constructor(
    context: Context,
    private val title: CharSequence? = null,
    private val isCancelableOnTouchOutside: Boolean,
    private val items: List<BeautyItemData>?,
    private val itemClickBlock: OnItemClickListener?
) : BaseDialog(context, R.style.base_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_beauty_list)
        setCanceledOnTouchOutside(isCancelableOnTouchOutside)
        //更改布局格式
        val lp = window?.attributes
        // Fixes the dialog width at 289 dp, converted to pixels.
        lp?.width = UiUtils.dpToPx(289)

        // A null or empty title hides the title view, so no blank gap is left.
        tvTitle.visibility = if (TextUtils.isEmpty(title)) View.GONE else View.VISIBLE
        tvTitle.text = title
        val adapter = MultiTypeAdapter()
        // Each click notifies the listener, if one is set, before dismissing, so the listener runs
        // while the dialog is still open.
        adapter.register(BeautyItemData::class.java, BeautyListItemBinder {
            itemClickBlock?.onItemClick(it)
            dismiss()
        })
        // Null items throw here when onCreate runs, not at create(), so a missing list only fails
        // once the dialog is shown.
        adapter.setItems(items ?: throw IllegalArgumentException())
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun onItemClick(pos: Int)
    }

    class Builder(private val context: Context) {
        private var title :CharSequence? = null
        /**
         * Defaults to true, so touching outside closes the dialog unless the caller turns this
         * off.
         */
        private var isCancelableOnTouchOutside :Boolean= true
        private var items: List<BeautyItemData>? = null
        private var itemClickBlock: OnItemClickListener? = null

        fun title(title: CharSequence): Builder {
            this.title = title
            return this
        }

        fun isCancelableOnTouchOutside(isCancelableOnTouchOutside: Boolean):Builder {
            this.isCancelableOnTouchOutside = isCancelableOnTouchOutside
            return this
        }

        fun beautyItems(items: List<BeautyItemData>): Builder {
            this.items = items
            return this
        }

        /**
         * The vararg form wraps the passed array as a list, and the last call to either
         * beautyItems overload wins.
         */
        fun beautyItems(vararg items:BeautyItemData): Builder {
            this.items = items.asList()
            return this
        }

        fun itemClickListener(itemClickBlock:OnItemClickListener): Builder {
            this.itemClickBlock = itemClickBlock
            return this
        }

        fun create() = BeautyListDialog(context, title, isCancelableOnTouchOutside, items, itemClickBlock)
    }
}
