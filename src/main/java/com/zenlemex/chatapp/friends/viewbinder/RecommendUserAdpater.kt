/*
 * Adapter that shows recommended users with name, avatar and a selection mark, where tapping a row
 * toggles its selection. Selection lives in the isSelect field of the beans in mData. Click
 * handlers write that field, getView reads it when drawing, and getSelectUserList filters on it.
 * Because the state sits in the data rather than in views, it survives views being rebuilt and can
 * be read at any time.
 */
package com.zenlemex.chatapp.friends.viewbinder

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.basemodule.ui.widget.CornerImageView
import com.zenlemex.chatapp.friends.model.RecommendUserBean
import com.llanyu.yll.R

class RecommendUserAdpater(private val mContext: Context, private val mData: List<RecommendUserBean>) : BaseAdapter() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A fresh view is inflated on every call, with no parent.
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_user, null)
        val tvName = view.findViewById<TextView>(R.id.tvNickName)
        val avatarImage = view.findViewById<CornerImageView>(R.id.ivAvatar)
        val selectImage = view.findViewById<ImageView>(R.id.ivSelect)

        tvName.text = mData[position].nickname
        // The avatar load is skipped when headPic is null or empty.
        if (!TextUtils.isEmpty(mData[position].headPic)) {
            ImageLoaderFacade.getInstance().loadPlain(mContext, avatarImage, mData[position].headPic)
        }

        selectImage.isSelected = mData[position].isSelect
        // The border is purple when selected and grey otherwise.
        avatarImage.setBorderColor(Color.parseColor(if (selectImage.isSelected) "#7166F9" else "#CCCCCC"))

        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // The toggle writes to the bean first, so getSelectUserList and later getView
                // calls see it. The icon and border then mirror the new value.
                mData[position].isSelect = !mData[position].isSelect
                selectImage.isSelected = mData[position].isSelect
                if(selectImage.isSelected){
                    avatarImage.setBorderColor(Color.parseColor("#7166F9"))
                }else{
                    avatarImage.setBorderColor(Color.parseColor("#CCCCCC"))
                }
            }
        })
        return view
    }

    override fun getItem(position: Int): Any {
        return mData[position]
    }

    override fun getItemId(position: Int): Long {
        // The position doubles as the item id.
        return position.toLong()
    }

    override fun getCount(): Int {
        return mData.size
    }

    /**
     * Returns the selected beans in mData order, or an empty list if none are selected.
     */
    fun getSelectUserList(): MutableList<RecommendUserBean> {
        return mData.filter {
            it.isSelect
        } as MutableList<RecommendUserBean>
    }
}
