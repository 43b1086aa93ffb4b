/*
 * Shows a swipeable row of ChatActivityBean images in a ViewPager with a PagerIndicator, and
 * reports taps on an image to a listener. setData hands the list to the inner ImageAdapter and
 * sizes the indicator, and each page selection moves the indicator's highlighted dot. Pages are
 * bound only when the ViewPager asks for them, so call setOnItemClickListener before setData: the
 * click handler is attached only at bind time.
 */
package com.gj.rong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lormedex.calridex.ui.widget.banner.PagerIndicator;
import com.gj.basemodule.image.ImageLoaderFacade;
import com.gj.rong.R;
import com.gj.rong.model.ChatActivityBean;

import java.util.ArrayList;
import java.util.List;

public class ChatActivityLayout extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private PagerIndicator indicator;
    private ImageAdapter adapter;

    public ChatActivityLayout(Context context) {
        this(context, null);
    }

    public ChatActivityLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // attachToRoot is true, so the inflated views become children of this RelativeLayout and
        // the findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.layout_chat_activity, this, true);
        ViewPager viewPager = findViewById(R.id.view_pager);
        indicator = findViewById(R.id.indicators);
        adapter = new ImageAdapter(context);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Removing first keeps this view registered only once on the pager, even if initView ran
        // again.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    public void setData(List<ChatActivityBean> data) {
        // A null list is ignored and leaves the current pages and indicator as they are.
        if (data == null) return;
        adapter.setItems(data);
        indicator.setTotal(adapter.getCount());
        // If there are multiple pictures, the display point will be displayed automatically
        if (adapter.getCount() > 1) {
            indicator.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the indicator's space, so the layout does not shift
            // between one image and several.
            indicator.setVisibility(View.INVISIBLE);
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        adapter.setItemClickListener(listener);
    }

    public void clearData() {
        // An empty list makes getCount 0, so the pager removes all pages; the indicator's
        // visibility is left as it was.
        adapter.setItems(new ArrayList<>());
        indicator.setTotal(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        indicator.setSelectPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class ImageAdapter extends PagerAdapter {

        private Context context;
        private List<ChatActivityBean> items;
        private ItemClickListener listener;

        private int selectedPosition = -1;

        private ImageAdapter(Context context) {
            this.context = context;
            items = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Every branch returns POSITION_NONE, so each notifyDataSetChanged makes the ViewPager
            // destroy and re-create all current pages, rebinding images and click handlers from
            // the new list.
            if (getCount() == 0) return POSITION_NONE;

            if (((Integer) (((View) object).getTag())) == selectedPosition) {
                return POSITION_NONE;
            }

            return POSITION_NONE;
        }

        public void setItems(List<ChatActivityBean> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // attachToRoot is false because a PagerAdapter must add the page itself, which addView
            // does below.
            View view = LayoutInflater.from(context).inflate(R.layout.item_chat_activity, container, false);
            bindImage(view, items.get(position));
            container.addView(view);

            // The tag holds the page index at creation time and is read back in getItemPosition.
            view.setTag(position);
            return view;
        }

        private void bindImage(View view, ChatActivityBean bean) {
            ImageView imageView = view.findViewById(R.id.iv_image);
            // The check is case-sensitive, so a URL ending in ".GIF" goes through loadPlain.
            if (bean.logo.endsWith(".gif")) {
                ImageLoaderFacade.getInstance().loadWithFade(context, imageView, bean.logo);
            } else {
                ImageLoaderFacade.getInstance().loadPlain(context, imageView, bean.logo);
            }
            // Pages bound while the listener was null get no click handler until they are
            // re-created.
            if (listener != null) {
                imageView.setOnClickListener(v -> {
                    onImageClick(bean, v);
                });
            }
        }

        private void onImageClick(ChatActivityBean bean, View v) {
            listener.onItemClick(bean);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        public void setItemClickListener(ItemClickListener listener) {
            this.listener = listener;
        }
    }

    public interface ItemClickListener {
        void onItemClick(ChatActivityBean bean);
    }
}
