/*
 * Shows a dialog with the intimacy level between the chat partner and the current user. A lazily
 * built NormalDialog inflates the layout and binds its views into the lateinit fields. show() then
 * fills the level badge, the intimacy value, the upgrade hint and both avatars, and opens the
 * dialog if it is hidden. The Context is held only through a SoftReference, so every entry point
 * does nothing once it has been cleared.
 */
package com.gj.rong.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lormedex.calridex.common.limit
import com.gj.basemodule.db.model.IntimacyEntity
import com.gj.basemodule.db.model.IMUserInfo
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.NormalDialog
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.rong.R
import com.zenlemex.login.model.MFConfig
import java.lang.ref.SoftReference
import tv.zenlemex.core.image.ImageManager
import tv.zenlemex.core.util.UiUtils

class IntimacyDialogWrapper(ctx: Context) {
    private val contextReference = SoftReference<Context>(ctx)
    /**
     * Built at most once, on first access. As a side effect it assigns the lateinit view fields,
     * so those fields must not be touched before this value has been read. If the context is
     * already gone, the result is null and the views stay unassigned.
     */
    private val normalDialog by lazy {
        contextReference.get()?.let {
            val view = LayoutInflater.from(it).inflate(R.layout.dialog_intimacy, null)
            civLeft = view.findViewById(R.id.civLeft)
            civRight = view.findViewById(R.id.civRight)
            ivIntimacyLevel = view.findViewById(R.id.ivIntimacyLevel)
            tvIntimacyValue = view.findViewById(R.id.tvIntimacyValue)
            tvIntimacyUpgradeTips = view.findViewById(R.id.tvIntimacyUpgradeTips)
            tvIntimacyContent = view.findViewById(R.id.tvIntimacyContent)

            val normalDialog = NormalDialog.DialogBuilder(it)
                .setCornerRadius(36f)
                .setContentView(view)
                .build()

            // The close button cancels the dialog only while it is showing.
            view.findViewById<View>(R.id.ivIntimacyClose)?.setOnClickListener {
                if (normalDialog.isShowing) {
                    normalDialog.cancel()
                }
            }

            normalDialog
        }
    }

    private lateinit var ivIntimacyLevel: ImageView
    private lateinit var tvIntimacyValue: TextView
    private lateinit var tvIntimacyContent: TextView
    private lateinit var tvIntimacyUpgradeTips: TextView
    private lateinit var civLeft: CornerImageView
    private lateinit var civRight: CornerImageView

    fun show(currentIntimacy: IntimacyEntity, userInfo: IMUserInfo) {
        // Reading normalDialog first forces the lazy build, which initializes the view fields used
        // below. Returning on null avoids an uninitialized lateinit access.
        val normalDialog = normalDialog ?: return
        val ctx = contextReference.get() ?: return
        // 更新内容
        // 约束一下范围， 即 1 <= level <= 8
        var level = currentIntimacy.level.limit(1, 8)
        // 1 <= level <= 8
        ivIntimacyLevel.setImageResource(UiUtils.getDrawableId("qm${level}"))
        tvIntimacyValue.text = UiUtils.getString(R.string.intimacy_dialog_value, currentIntimacy.intimacy)
        // 约束且大于0
        val upgradeNum = (currentIntimacy.nextIntimacy - currentIntimacy.intimacy)
        // Example: nextIntimacy 120 and intimacy 100 give 20, so the hint shows 20. A value at or
        // above the next threshold gives zero or less, which hides the hint.
        if (upgradeNum > 0 ) {
            tvIntimacyUpgradeTips.text = UiUtils.getString(R.string.intimacy_dialog_upgrade_tips, upgradeNum)
            tvIntimacyUpgradeTips.visibility = View.VISIBLE
        } else {
            tvIntimacyUpgradeTips.visibility = View.GONE
        }
        tvIntimacyContent.text = MFConfig.getInstance().intimacyTips

        // 加载头像
        ImageManager.getInstance().newRequest()
            .setErrorRes(R.drawable.im_avatar_default)
            .setPlaceholderRes(R.drawable.im_avatar_default)
            .setModel(userInfo.headPic)
            .into(ctx, civLeft)

        // The left avatar is the partner's headPic and the right one is the logged-in user's. Both
        // fall back to the default avatar.
        ImageManager.getInstance().newRequest()
            .setErrorRes(R.drawable.im_avatar_default)
            .setPlaceholderRes(R.drawable.im_avatar_default)
            .setModel(UserInfoConfig.getInstance().headPic)
            .into(ctx, civRight)

        // 显示
        if (!normalDialog.isShowing) {
            // Calling show() while the dialog is open only refreshes its contents.
            normalDialog.show()
        }
    }

    /**
     * Returns false when the context has been cleared. Calling this before show() still inflates
     * and builds the dialog through the lazy delegate.
     */
    fun isShowing() = normalDialog?.isShowing ?: false
}
