/*
 * Shows the members of one family in a refreshable list and turns taps on rows into role changes,
 * removals or an ownership transfer, all carried out through FamilyMemberListPresenter.
 * newInstance stores the family id and a mode string in the arguments, and createPresenter and the
 * row click handler read them back. In the transferPatriarch mode, tapping another member opens a
 * confirm dialog that calls transferOwner; otherwise an action sheet is built from the viewer's
 * hostIdentity and the member's identity. Each sheet item opens a confirm dialog whose positive
 * button calls updateMemberRole or kickMember. Before each loaded list is displayed, the first
 * member of certain identities gets its showLabel flag set.
 */
package com.zenlemex.chatapp.fragments

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import androidx.recyclerview.widget.RecyclerView
import com.calridex.audiochat.onevone.fragment.OVOBaseRefreshFragment
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.ActionSheetDialog
import com.gj.basemodule.ui.dialog.ConfirmDialog
import com.gj.basemodule.ui.dialog.HintDialog
import com.zenlemex.chatapp.model.FamilyMemberModel
import com.zenlemex.chatapp.presenter.FamilyMemberListPresenter
import com.zenlemex.chatapp.widgets.item.FamilyMemberItemBinder
import com.llanyu.yll.R
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.UiUtils

/**
 * 家族成员列表
 */
class FamilyMemberListFragment : OVOBaseRefreshFragment<FamilyMemberModel, FamilyMemberListPresenter>() {

    companion object {

        /**
         * Argument keys used by newInstance, registerItemTypes and createPresenter; all three must
         * use the same keys for the values to come back.
         */
        private val fidKey = "FID"
        private val typeKey = "TYPE"

        /**
         * Either value may be null; the bundle stores the null and createPresenter passes it to
         * the presenter unchanged.
         */
        fun newInstance(fid: String?, type: String?):FamilyMemberListFragment {
            val fragment = FamilyMemberListFragment()
            val bundle = Bundle()
            bundle.putString(fidKey,fid)
            bundle.putString(typeKey,type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun registerItemTypes(adapter: MultiTypeAdapter) {
        // A missing type reaches the item binder as an empty string rather than null.
        val type = arguments?.getString(typeKey)?:""
        adapter.register(FamilyMemberModel::class.java,
                FamilyMemberItemBinder(type, { member ->
                    if("transferPatriarch"== arguments?.getString(typeKey)){
                        // Tapping your own row in transfer mode does nothing: no dialog and no
                        // presenter call.
                        if(member.uid!=UserInfoConfig.getInstance().id){
                            val nickname = member.nickname
                            // The formatted message contains the nickname, which
                            // generateDialogContent colors differently from the rest of the text.
                            generateDialogContent(UiUtils.getFormatString(R.string.family_host_transfer_patriarch,nickname),nickname).let {
                                ConfirmDialog.DialogBuilder(mActivity)
                                        .setMessage(it)
                                        .setCancelable(false)
                                        .setPositiveButtonText(R.string.dialog_sure)
                                        .setPositiveClickListener {
                                            // The dialog is not cancelable, so the transfer is
                                            // sent only when the positive button is pressed.
                                            searchMembers(member.uid)
                                        }.create().show()
                            }

                        }

                    } else showMemberActionSheet(member)
                }))

    }

    /**
     * Despite its name, this only forwards the uid to transferOwner; the safe call makes it a
     * no-op while the presenter is null.
     */
    private fun searchMembers(uid:String) {
        (presenter as FamilyMemberListPresenter?)?.transferOwner(uid)
    }

    override fun createPresenter(): FamilyMemberListPresenter {
        // Throws if the fragment was created without arguments, so it must be built through
        // newInstance; the fid or type inside may still be null.
        val fid = arguments!!.getString(fidKey)
        val type = arguments!!.getString(typeKey)
        return FamilyMemberListPresenter(this,fid,type)
    }


    override fun bindRecyclerView(recyclerView: RecyclerView) {
        // The anonymous decoration overrides nothing, so it adds no item offsets and draws
        // nothing.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {})
    }

    /**
     * Runs before super.onDataLoaded so the flags are set when the list is handed on. Each call
     * only looks at its own identity, so the order of the four calls does not change the result.
     */
    override fun onDataLoaded(list: MutableList<FamilyMemberModel>) {
        findFirstByIdentity(1,list)
        findFirstByIdentity(4,list)
        findFirstByIdentity(5,list)
        findFirstByIdentity(3,list)
        super.onDataLoaded(list)
    }

    /**
     * Only the first match is flagged, and flags already set on other items are left as they are.
     * Example: identities [3, 1, 3, 5] flag indexes 1, 3 and 0. With no match, index is -1 and the
     * list is left alone.
     */
    private fun findFirstByIdentity(identity: Int, list: MutableList<FamilyMemberModel>) {
        val index =
        list.indexOfFirst {
           it.identity==identity
        }
        if(index>=0){
            list.get(index).showLabel = true
        }

    }

    fun  reload(){
        // Throws if called before the presenter exists.
        presenter!!.onReload()
    }

    /**
     * At most one of the two hostIdentity blocks runs, because hostIdentity cannot be both 1 and
     * 4. Each block adds zero to two role items, and the kick item is always added last, so the
     * sheet has one to three entries.
     */
    private fun showMemberActionSheet(model: FamilyMemberModel) {
        val actionSheetDialog = ActionSheetDialog(mActivity).builder().setCancelable(true).setCanceledOnTouchOutside(true)
        // With hostIdentity 1 and identity 3, the items are family_set_deputy (type 1, role 4) and
        // family_set_elder (type 1, role 5). Identity 4 gives family_cancel_deputy (2, 4) and
        // family_set_elder (1, 5). Identity 5 gives family_cancel_elder (2, 5) and
        // family_set_deputy (1, 4). Any other identity gives no role items.
        if (model.hostIdentity == 1) {
            val msg1: Int =  when (model.identity) {
                3 -> {
                    R.string.family_set_deputy
                }
                4 -> {
                    R.string.family_cancel_deputy
                }
                5 -> {
                    R.string.family_cancel_elder
                }
                else -> {
                    0
                }
            }

            val role1 =  when (model.identity) {
                3 -> {
                    1
                }
                4 -> {
                    2
                }
                5 -> {
                    2
                }
                else -> {
                    0
                }
            }

            // Identity 3 maps to 4; 4 and 5 keep their own value. This value is sent to
            // updateMemberRole as the role argument.
            val resource1 =
            if (model.identity == 3) 4 else model.identity

            val message =
            when (model.identity) {
                3 -> {
                    R.string.family_set_deputy_msg

                }
                4 -> {
                    R.string.family_cancel_deputy_msg

                }
                5 -> {
                    R.string.family_cancel_elder_msg
                }
                else -> {
                    0
                }
            }
            val hint =
            when (model.identity) {
                3 ->
                    R.string.family_deputy_desc
                4 -> {
                    R.string.family_deputy_desc
                }
                5 -> {
                    R.string.family_elder_desc
                }
                else -> {
                    0
                }
            }
            // A zero string id marks an identity that has no first action, so no item is added.
            if (msg1 != 0) {
                actionSheetDialog.addSheetItem(UiUtils.getString(msg1), ActionSheetDialog.SheetItemColor.BLACK
                ,generateSheetClickListener(message, hint,R.string.person_sure,model,role1,resource1))
            }



            val msg2 =
            when (model.identity) {
                3 -> {
                    R.string.family_set_elder
                }
                4 -> {
                    R.string.family_set_elder
                }
                5 -> {
                    R.string.family_set_deputy
                }
                else -> {
                    0
                }
            }

            // Every handled identity gets 1 here; unhandled identities get 0, but msg2 is also 0
            // for them, so no item uses that value.
            val role2 =
                    when (model.identity) {
                        3 -> {
                            1
                        }
                        4 -> {
                            1
                        }
                        5 -> {
                            1
                        }
                        else -> {
                            0
                        }
                    }

            val resource2 =
                    when (model.identity) {
                        3 -> {
                            5
                        }
                        4 -> {
                            5
                        }
                        5 -> {
                            4
                        }
                        else -> {
                            0
                        }
                    }

            val message2 =
            when (model.identity) {
                3 -> //族员变成群耆老
                    R.string.family_set_elder_msg
                4 -> {//副主席变成群耆老
                    R.string.family_set_elder_msg
                }
                5 -> {
                    R.string.family_set_deputy_msg
                }
                else -> {
                    0
                }
            }
            val hint2 =
            when (model.identity) {
                3-> //族员变成群耆老
                    R.string.family_elder_desc
                4 -> {//副主席变成群耆老
                    R.string.family_elder_desc
                }
                5 -> {
                    R.string.family_deputy_desc
                }
                else -> {
                    0
                }
            }
            if (msg2 != 0) {
                actionSheetDialog.addSheetItem(UiUtils.getString(msg2), ActionSheetDialog.SheetItemColor.BLACK
                        ,generateSheetClickListener(message2, hint2,R.string.person_sure,model,role2,resource2))
            }
        }
        // With hostIdentity 4, identity 3 gets family_set_elder (type 1, role 5) and identity 5
        // gets family_cancel_elder (type 2, role 5); any other identity gets only the kick item.
        if (model.hostIdentity == 4) {
            val msg: Int = when (model.identity) {
                3 -> R.string.family_set_elder
                5 -> R.string.family_cancel_elder
                else -> {
                    0
                }
            }
            val role: Int = when (model.identity) {
                3 -> 1
                5 -> 2
                else -> {
                    0
                }
            }
            // For identity 3 this becomes 5; identity 5 keeps 5. Other identities keep their own
            // value, but no item is added for them.
            val resource =
            if (model.identity == 3) 5 else model.identity

            val message =
            when (model.identity) {
                3 -> //族员变成群耆老
                    R.string.family_set_elder_msg
                5 -> {
                    R.string.family_cancel_elder_msg
                }
                else -> {
                    0
                }
            }

            val hint =
            when (model.identity) {
                3 -> //族员变成群耆老
                    R.string.family_elder_desc
                5 -> {
                    R.string.family_elder_desc
                }
                else -> {
                    0
                }
            }
            if (msg != 0) {
                actionSheetDialog.addSheetItem(UiUtils.getString(msg), ActionSheetDialog.SheetItemColor.BLACK
                        ,generateSheetClickListener(message, hint,R.string.person_sure,model,role,resource))
            }

        }


        // Passing 0 as the content id sends the click into the kick branch of
        // generateSheetClickListener; the zero type and role are not used there.
        actionSheetDialog.addSheetItem(UiUtils.getString(R.string.family_tick_member), ActionSheetDialog.SheetItemColor.BLACK
                ,generateSheetClickListener(R.string.family_tick_member_query,0,R.string.family_tick_member_confirm,model,0,0))
        actionSheetDialog.show()
    }

    /**
     * The local end holds the nickname's start offset and start holds its end offset. Example:
     * "Remove Amy?" with nickname Amy gives end 7 and start 10, so 0–7 and 10–11 use
     * a_bg_color_333333 and 7–10 uses color_FF7166F9. The formatted text must contain the
     * nickname; an empty nickname gives offsets 0 and 0.
     */
    private fun generateSpanBuilder(
            i: Int,
            model: FamilyMemberModel
    ):SpannableStringBuilder {
        val s = UiUtils.getFormatString(i, model.nickname)
        val end = s.indexOf(model.nickname)
        val start = end + model.nickname.length
        return SpannableStringBuilder(s).apply {
            this.setSpan(ForegroundColorSpan(UiUtils.getColorById(R.color.a_bg_color_333333)), 0, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
            this.setSpan(ForegroundColorSpan(UiUtils.getColorById(R.color.color_FF7166F9)), end, start, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
            this.setSpan(ForegroundColorSpan(UiUtils.getColorById(R.color.a_bg_color_333333)), start, s.length, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)

        }
    }



    /**
     * Callers pass their role value as type and their resource value as role, and updateMemberRole
     * receives them in that order after the uid.
     */
    private fun generateSheetClickListener(
            msgResId: Int,
            contentResId: Int = 0,
            posResId: Int,
            model: FamilyMemberModel,
            type: Int,
            role: Int
    ): ActionSheetDialog.OnSheetItemClickListener {
        return ActionSheetDialog.OnSheetItemClickListener {
            // A nonzero content id shows a titled role-change confirmation with the hint as its
            // message; zero shows the kick confirmation with the highlighted text as its message.
            if (contentResId != 0) {
                ConfirmDialog.DialogBuilder(mActivity)
                        .setTitle(generateSpanBuilder(msgResId, model))
                        .setTitleGravity(Gravity.CENTER)
                        .setMessage(contentResId)
                        .setMessageGravity(Gravity.LEFT)
                        .setPositiveButtonText(posResId)
                        .setPositiveClickListener {
                            // A type and role that are both zero send nothing to the presenter;
                            // the dialog still closes normally.
                            if (type == 0 && role == 0) {
                                return@setPositiveClickListener
                            }
                            presenter!!.updateMemberRole(model.uid, type, role)
                        }.create().show()
            } else {
                // The kick is sent only from the positive button, and null is passed as the second
                // argument to kickMember.
                ConfirmDialog.DialogBuilder(mActivity)
                        .setMessage(generateSpanBuilder(msgResId, model))
                        .setMessageGravity(Gravity.CENTER)
                        .setPositiveButtonText(posResId)
                        .setPositiveClickListener {
                            presenter!!.kickMember(model.uid,null)
                        }.create().show()
            }
        }
    }


    fun showHintDialog(message: String?) {
        // A null or empty message shows no dialog, so the !! below never sees null.
        if(TextUtils.isEmpty(message))return

        HintDialog.Builder(mActivity)
                .setMessage(message!!)//要显示的内容
                .setMessageGravity(Gravity.CENTER)//设置内容对齐方式
                .setPositiveButtonText(R.string.family_i_know)//设置确定按钮文字
                .setCancelable(true)//设置是否可以通过返回按钮关闭对话框
                .create()//就将前面设置的属性显示到对话框上
                .show()
    }


    private fun generateDialogContent(msg:String,name:String):SpannableStringBuilder{
        // Same three-span coloring as generateSpanBuilder, with the offsets named the usual way
        // round; msg must contain name, since a missing name makes start -1.
        val start = msg.indexOf(name)
        val end = start+name.length

        val pinkColor = UiUtils.getColorById(R.color.color_FF7166F9)
        val blackColor = UiUtils.getColorById(R.color.a_bg_color_333333)
        val msgSpannableBuilder = SpannableStringBuilder(msg).apply {
            this.setSpan(ForegroundColorSpan(blackColor), 0, start, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
            this.setSpan(ForegroundColorSpan(pinkColor), start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
            this.setSpan(ForegroundColorSpan(blackColor), end, msg.length, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)

        }
        return msgSpannableBuilder
    }


    fun finishActivity() {
        // Finishes the whole host activity, not just this fragment.
        mActivity.finish()
    }

    override fun getEmptyViewRes(): Int {
        // Layout resource handed to the base class for the empty state of this list.
        return R.layout.fragment_empty_family_list
    }
}
