/*
 * Builds and shows a bottom action sheet: build() inflates the layout and creates a full-width
 * Dialog pinned to the bottom-left of the screen, the setters and add methods fill a header and a
 * list of ActionItem entries, and show() turns that list into rows before showing the dialog.
 * Every setter except the add methods writes to views or to the dialog that build() creates, so
 * build() must run first. Tapping a row dismisses the dialog and passes the row's text to that
 * row's OnItemClickListener, while the cancel text cancels the dialog.
 */
package com.gj.rong.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.gj.basemodule.image.ImageLoaderFacade;
import com.gj.rong.R2;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.UiUtils;

/**
 * 底部弹出式选择框。
 */
@SuppressLint("ResourceAsColor") public class RoomUserActionDialog {
    /**
     * Used for inflation, string lookup and screen density for as long as the dialog lives.
     */
    private Context context;
    private Dialog dialog;
    private TextView nicknameView;
    private TextView cancelView;
    private ScrollView scrollView;
    private LinearLayout contentLayout;
    private ImageView avatarView;
    private boolean hasTitle = false;
    /**
     * Default display of the context's WindowManager, read for the sheet width and, with seven or
     * more items, for the scroll height.
     */
    private Display display;
    /**
     * Created lazily by the first add call and stays null when no item was added, which buildItems
     * treats as empty.
     */
    private List<ActionItem> items;
    private String title;

    /**
     * Only caches the display; no view or Dialog exists until build() is called.
     */
    public RoomUserActionDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Each call creates a new view tree and Dialog, so calling it again drops the title, cancel
     * listener and flags set before.
     */
    public RoomUserActionDialog build() {
        @SuppressWarnings("deprecation") View view = LayoutInflater.from(context)
                .inflate(R2.layout.dialog_user_action_layout, null);
        // A minimum width equal to the display width keeps the sheet from shrinking to its
        // content.
        view.setMinimumWidth(display.getWidth());

        // 获取自定义Dialog布局中的控件
        scrollView = (ScrollView) view.findViewById(R2.id.sLayout_content);
        contentLayout = (LinearLayout) view.findViewById(R2.id.lLayout_content);
        nicknameView = (TextView) view.findViewById(R2.id.tvNickName);
        cancelView = (TextView) view.findViewById(R2.id.txt_cancel);
        // cancel() rather than dismiss(), so a listener given to setOnCancelListener runs.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.cancel();
            }
        });
        avatarView = (ImageView) view.findViewById(R2.id.ivAvatar);
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R2.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom-left gravity with zero x and y offsets and a width equal to the display width
        // places the sheet flush against the bottom edge across the whole screen.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = display.getWidth();
        dialogWindow.setAttributes(lp);

        return this;
    }

    /**
     * Reaches the dialog directly, so it throws a NullPointerException if build() has not run.
     */
    public RoomUserActionDialog setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        dialog.setOnCancelListener(cancelListener);
        return this;
    }

    public RoomUserActionDialog setTitle(String title) {
        hasTitle = true;
        nicknameView.setVisibility(View.VISIBLE);
        nicknameView.setText(title);
        return this;
    }

    /**
     * Shows nickname in the header text view and loads url into the avatar through
     * ImageLoaderFacade.
     */
    public RoomUserActionDialog setTitleWithAvatar(String title, String nickname, String url) {
        hasTitle = true;
        nicknameView.setVisibility(View.VISIBLE);
        nicknameView.setText(nickname);
        ImageLoaderFacade.getInstance().loadPlain(context, avatarView, url);
        return this;
    }

    public RoomUserActionDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public RoomUserActionDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * @param strItem
     *            条目名称
     * @param color
     *            条目字体颜色，设置null则默认深灰色
     */
    public RoomUserActionDialog addItem(String strItem, RoomUserActionDialog.SheetItemColor color, RoomUserActionDialog.OnItemClickListener listener) {
        if (items == null) {
            items = new ArrayList<RoomUserActionDialog.ActionItem>();
        }
        items.add(new RoomUserActionDialog.ActionItem(strItem, color, listener));
        return this;
    }

    /**
     * Same as addItem, but the row's red dot view is made visible when showRedPoint is true; icon
     * id 0 means no icon.
     */
    public RoomUserActionDialog addItemWithRedPoint(String strItem, RoomUserActionDialog.SheetItemColor color, boolean showRedPoint,
            RoomUserActionDialog.OnItemClickListener listener) {
        if (items == null) {
            items = new ArrayList<RoomUserActionDialog.ActionItem>();
        }
        items.add(new RoomUserActionDialog.ActionItem(strItem, color, showRedPoint, 0, listener));
        return this;
    }

    /**
     * A non-zero iconDrawableResId is drawn to the left of the row text; the red dot stays hidden.
     */
    public RoomUserActionDialog addItemWithIcon(String strItem, RoomUserActionDialog.SheetItemColor color, @DrawableRes int iconDrawableResId,
            RoomUserActionDialog.OnItemClickListener listener) {
        if (items == null) {
            items = new ArrayList<RoomUserActionDialog.ActionItem>();
        }
        items.add(new RoomUserActionDialog.ActionItem(strItem, color, iconDrawableResId, listener));
        return this;
    }

    /**
     * Resolves the string resource at call time and delegates to addItem.
     */
    public RoomUserActionDialog addItemByResId(int strItemResId, RoomUserActionDialog.SheetItemColor color,
            RoomUserActionDialog.OnItemClickListener listener) {
        return addItem(context.getString(strItemResId), color, listener);
    }

    /** 设置条目布局 */
    private void buildItems() {
        // Called from show, so items added after show appear only on the next show; each call
        // replaces the rows built before.
        contentLayout.removeAllViews();
        // With no items the content stays empty, since the old rows were already removed above.
        if (items == null || items.size() <= 0) {
            return;
        }
        int size = items.size();

        // 条目比较多时限制ScrollView的高度，这样就可以滚动显示
        if (size >= 7) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
            params.height = display.getHeight() / 2;
            scrollView.setLayoutParams(params);
        }

        // 循环添加条目
        for (int i = 1; i <= size; i++) {
            RoomUserActionDialog.ActionItem actionItem = items.get(i - 1);
            final String text = actionItem.text;
            boolean showRedPoint = actionItem.showRedPoint;
            RoomUserActionDialog.SheetItemColor ItemColor = actionItem.color;
            @DrawableRes int iconDrawableResId = actionItem.iconRes;
            RoomUserActionDialog.OnItemClickListener listener = actionItem.listener;

            // The row is inflated against the content layout but not attached; addView attaches it
            // after its layout params have been replaced.
            RelativeLayout contentViewLayout = (RelativeLayout) LayoutInflater.from(context)
                    .inflate(R2.layout.action_sheet_item, contentLayout, false);
            int sheetItemHeight = 50;
            float scale = context.getResources().getDisplayMetrics().density;
            // Converts 50 dp to pixels, rounding to nearest: density 2.0 gives 50 * 2.0 + 0.5 =
            // 100.5, cast to 100 px, and density 2.625 gives 131.75, cast to 131 px.
            int height = (int) (sheetItemHeight * scale + 0.5f);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, height);
            lp.topMargin = UiUtils.dpToPx(1);
            contentViewLayout.setLayoutParams(lp);
            // Each lambda captures this row's own listener and text.
            contentViewLayout.setOnClickListener(view -> onItemClicked(listener, text, view));
            contentLayout.addView(contentViewLayout);
            TextView textView = (TextView) contentViewLayout.findViewById(R2.id.tvContent);
            textView.setText(text);
            textView.setTextSize(15);
            if (showRedPoint) { // 显示小红点
                contentViewLayout.findViewById(R2.id.vRedPoint).setVisibility(View.VISIBLE);
            }

            if (iconDrawableResId != 0) { // 显示图标
                // The drawable is loaded through UiUtils' context. Its bounds must be set at its
                // minimum size, because setCompoundDrawables draws nothing without bounds.
                Drawable drawable = UiUtils.getContext().getResources().getDrawable(iconDrawableResId);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable, null, null, null);
            }

            // Color names are hex strings that Color.parseColor turns into ints; a null color
            // falls back to DARKGRAY, #333333.
            if (ItemColor == null) {
                textView.setTextColor(Color.parseColor(RoomUserActionDialog.SheetItemColor.DARKGRAY.getName()));
            } else {
                textView.setTextColor(Color.parseColor(ItemColor.getName()));
            }
        }
    }

    /**
     * dismiss() does not fire the OnCancelListener, so choosing a row is kept apart from
     * cancelling, and the sheet is already closing when the listener runs.
     */
    private void onItemClicked(final RoomUserActionDialog.OnItemClickListener listener, final String text, View view) {
        dialog.dismiss();
        listener.onClick(text);
    }

    /**
     * Returns null until build() runs.
     */
    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Rebuilds the rows from the current items on every call, then shows the dialog; build() must
     * have run.
     */
    public void show() {
        buildItems();
        dialog.show();
    }

    /**
     * Holds one row's settings; as a non-static inner class, each instance keeps a reference to
     * its dialog.
     */
    public class ActionItem {
        String text;
        RoomUserActionDialog.SheetItemColor color;
        boolean showRedPoint;
        @DrawableRes int iconRes;
        RoomUserActionDialog.OnItemClickListener listener;

        /**
         * Defaults to no icon (0) and no red dot.
         */
        public ActionItem(String text, RoomUserActionDialog.SheetItemColor color, RoomUserActionDialog.OnItemClickListener listener) {
            this(text, color, 0, listener);
        }

        public ActionItem(String text, RoomUserActionDialog.SheetItemColor color, @DrawableRes int iconRes,
                RoomUserActionDialog.OnItemClickListener listener) {
            this(text, color, false, iconRes, listener);
        }

        public ActionItem(String text, RoomUserActionDialog.SheetItemColor color, boolean showRedPoint, @DrawableRes int iconRes,
                RoomUserActionDialog.OnItemClickListener listener) {
            this.text = text;
            this.color = color;
            this.showRedPoint = showRedPoint;
            this.iconRes = iconRes;
            this.listener = listener;
        }
    }

    /** 设置字体颜色 */
    public enum SheetItemColor {
        /**
         * Each constant holds the hex string that buildItems hands to Color.parseColor.
         */
        Blue("#037BFF"), Red("#FD4A2E"), BLACK("#000000"), DARKGRAY("#333333");

        private String name;

        private SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * Changes the shared enum constant, so the new color applies to rows built afterwards by
         * any dialog in the process.
         */
        public void setName(String name) {
            this.name = name;
        }
    }

    /** 条目选择监听 */
    public interface OnItemClickListener {
        /**
         * Receives the tapped row's text after the dialog has been dismissed.
         */
        void onClick(String text);
    }
}
