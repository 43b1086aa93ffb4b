/*
 * Abstract popup that shows a RecyclerView list above an anchor view. The constructor inflates the
 * list layout and applies the optional background from createBackground. It then sizes the popup
 * from getSize, builds the list and hands it to configureList, so subclasses supply the size and
 * the item binders. Callers then fill the list with setItemsIfEmpty or replaceItems and call show
 * or showWithAlignment.
 */
package com.lormedex.social.gift;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import com.gj.rong.R2;
import tv.zenlemex.core.util.UiUtils;

/**
 * 操作菜单
 */
public abstract class GiftPopupWindow extends PopupWindow {

    private MultiTypeAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * createBackground, getSize and configureList are all called from this super constructor, so a
     * subclass override runs before the subclass's own field initializers and constructor body and
     * cannot rely on them.
     */
    public GiftPopupWindow(Context context) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R2.layout.list_popup_window, null);

        Drawable bg = createBackground();
        if (bg != null) {
            ((FrameLayout) view.findViewById(R2.id.flBackground)).setBackground(bg);
        }

        setContentView(view);

        // getSize is called twice: index 0 is the width and index 1 the height, so it must return
        // at least two entries.
        setWidth(getSize()[0]);
        setHeight(getSize()[1]);
        setBackgroundDrawable(new ColorDrawable(0x0000));

        initViews(context, view);

        setAnimationStyle(R2.style.Popup_Animation_Above_UpDown);
    }

    // 返回背景
    @Nullable
    protected Drawable createBackground() {
        return null;
    }

    // ui
    private void initViews(@NonNull Context context, @NonNull View parent) {
        recyclerView = parent.findViewById(R2.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MultiTypeAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusableInTouchMode(true);  //点击后获取焦点
        recyclerView.setFocusable(true);
        configureList(recyclerView, adapter);
    }

    protected abstract void configureList(@NonNull RecyclerView recyclerView, @NonNull MultiTypeAdapter adapter);

    // 设置大小
    protected abstract  int[] getSize();

    // 设置 items
    public void setItemsIfEmpty(List<?> items) {
        // Items are set only while the adapter holds none, so repeat calls keep the current list;
        // replaceItems is the way to swap it.
        if (adapter.getItems().size() == 0) {
            adapter.setItems(items);
            // notify update
            adapter.notifyDataSetChanged();
        }
    }

    public void replaceItems(List<?> items) {
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void show(View location) {
        showWithAlignment(location, false);
    }

    public void showWithAlignment(View location, boolean isReverse) {
        int[] loc = new int[2];
        location.getLocationOnScreen(loc);
        // 显示在 location 上方, 默认水平居中
        int xoff = (int) (-(getWidth() - location.getWidth()) / 2f);
        // showAsDropDown places the popup below the anchor, so shifting up by anchor height plus
        // popup height plus 12dp puts it above with a 12dp gap. For example, a 40px anchor, a
        // 200px popup and 12dp = 36px give -276.
        int yoff = -location.getHeight() - getHeight() - UiUtils.dpToPx(12);
        showAsDropDown(location, isReverse ? xoff + (getWidth() - location.getWidth()) / 2 : xoff, yoff);

        setFocusable(true);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x0000));
        setOutsideTouchable(true);
        update();
    }
}
