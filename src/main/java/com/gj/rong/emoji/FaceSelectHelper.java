/*
 * Builds a paged emoji picker inside a given view: loadEmojis turns the EmojiData resource and
 * code arrays into pages of 27 cells plus a delete key, and initView puts each page in a GridView
 * inside a ViewPager, between two blank pages, with one dot indicator per pager page. Page changes
 * update currentPage and the dots, and push the pager back off the blank end pages. A tap on a
 * cell is looked up in the adapter for currentPage and reported through FaceSelectListener as a
 * delete or as a SpannableString built by EmojiManager. Taps made before a listener is set are not
 * reported.
 */
package com.gj.rong.emoji;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.gj.rong.R;

import java.util.ArrayList;
import java.util.List;

public class FaceSelectHelper implements OnItemClickListener {

    private static final String TAG = "e";
    /**
     * Each inner list holds 28 items: 27 emoji or blank padding cells, then the delete item.
     */
    public List<List<EmojiItem>> emojiPages = new ArrayList<>();
    private LayoutInflater inflater;
    private ViewPager viewPager;
    /**
     * Index 0 and the last index are blank views, so emoji page k sits at pager position k + 1.
     */
    private ArrayList<View> pageViews;
    private Context context;
    private ArrayList<ImageView> indicatorViews;
    private LinearLayout indicatorLayout;
    /**
     * Indexed like emojiPages, so currentPage selects the adapter of the visible grid.
     */
    private List<FaceAdapter> faceAdapters;
    private int emojisPerPage = 27;
    private List<EmojiItem> emojiList = new ArrayList<>();
    /**
     * Always the pager position minus one, because of the leading blank page.
     */
    private int currentPage = 0; //当前选中的表情界面
    private FaceSelectListener listener;
    private View rootView;

    public FaceSelectHelper(Context context, View view) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        rootView = view;
        viewPager = rootView.findViewById(R.id.viewpager_emoji);
        indicatorLayout = rootView.findViewById(R.id.indicator_emoji);
        //初始化表情数据
        loadEmojis();
        //初始化表情视图
        initView();
    }

    private void initView() {
        //初始化表情视图集合
        createPageViews();
        //初始化指示器
        createIndicators();
        //绑定视图到ViewPager
        setupViewPager();
    }

    /**
     * 创建表情页的视图集合
     * 每页包含一个GridView展示表情，并设置点击事件
     */
    private void createPageViews() {
        //初始化视图列表
        pageViews = new ArrayList<>();

        // 添加页面左边空白占位View
        View leftView = new View(context);
        leftView.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(leftView);

        //表情数据适配器
        faceAdapters = new ArrayList<>();

        //遍历每页表情，构建表情网格
        for (int i = 0; i < emojiPages.size(); i++) {
            // The layout's root must be a GridView for this cast to work.
            GridView view = (GridView) inflater.inflate(R.layout.rc_layout_pager_emoji, null);
            FaceAdapter adapter = new FaceAdapter(context, emojiPages.get(i));
            view.setSelector(R.drawable.rc_transparent_background);
            view.setAdapter(adapter);

            faceAdapters.add(adapter);

            //表情点击事件
            view.setOnItemClickListener(this);

            //表情页视图
            pageViews.add(view);
        }

        //添加页面右边空白占位View
        View rightView = new View(context);
        rightView.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(rightView);
    }

    /**
     * 创建page indicator
     */
    private void createIndicators() {
        //初始化指示器
        indicatorViews = new ArrayList<>();

        //遍历所有表情页，为每页设置指示器
        for (int i = 0; i < pageViews.size(); i++) {
            ImageView imageView = new ImageView(context);
            imageView.setBackgroundResource(R.drawable.rc_circle_focus_off);
            LayoutParams layoutParams = new LayoutParams(new ViewGroup.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));
            // These values are raw pixels, not dp.
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.width = 8;
            layoutParams.height = 8;
            indicatorLayout.addView(imageView, layoutParams);
            // Hiding the dots for the two blank pages makes the visible dot count equal the number
            // of emoji pages.
            if (i == 0 || i == pageViews.size() - 1) {
                imageView.setVisibility(View.GONE);
            }
            if (i == 1) {
                imageView.setBackgroundResource(R.drawable.rc_circle_focus_on);
            }
            indicatorViews.add(imageView);
        }
    }

    /**
     * 设置 ViewPager 的适配器和滑动监听，负责处理页面切换时对指示器的更新
     */
    private void setupViewPager() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(adapter);
        // Starts on the first real page, and currentPage matches it as page 0.
        viewPager.setCurrentItem(1);
        currentPage = 0;
        viewPager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // For example, position 2 shows emojiPages index 1.
                currentPage = position - 1;
                // 更新指示器状态
                updateIndicator(position);

                // 如果滑动到首尾占位页，跳回相邻的表情页并更新指示器
                if (position == indicatorViews.size() - 1 || position == 0) {
                    if (position == 0) {
                        viewPager.setCurrentItem(position + 1);
                        indicatorViews.get(1).setBackgroundResource(R.drawable.rc_circle_focus_on);
                    } else {
                        viewPager.setCurrentItem(position - 1);
                        indicatorViews.get(position - 1).setBackgroundResource(R.drawable.rc_circle_focus_on);
                    }
                }
            }
        });
    }

    /**
     * 更新指示器的状态
     */
    public void updateIndicator(int i) {
        // Starts at 1, so the hidden left dot is never changed; the hidden right dot can be
        // switched on but stays invisible.
        for (int j = 1; j < indicatorViews.size(); j++) {
            if (i == j) {
                indicatorViews.get(j).setBackgroundResource(R.drawable.rc_circle_focus_on);
            } else {
                indicatorViews.get(j).setBackgroundResource(R.drawable.rc_circle_focus_off);
            }
        }
    }

    /**
     * 加载表情资源
     */
    private void loadEmojis() {
        try {
            //遍历所有表情，跳过无效资源
            for (int i = 0, length = EmojiData.emojiResIds.length; i < length; i++) {
                int resId = EmojiData.emojiResIds[i];
                // Entries with a zero id are dropped, but index i is still used for emojiCodes, so
                // each code stays paired with its resource.
                if (resId != 0) {
                    //创建表情项
                    EmojiItem entry = new EmojiItem();
                    entry.setResId(resId);
                    entry.setCode(EmojiData.emojiCodes[i]);
                    emojiList.add(entry);
                }
            }
            /**
             * 计算和生成表情分页
             */
            // 计算出有多少页
            int totalPage = (int) Math.ceil((double) emojiList.size() / emojisPerPage);
            for (int i = 0; i < totalPage; i++) {
                //获取每页数据并添加到分页数据列表
                emojiPages.add(getPageDatas(i));
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
    }

    /**
     * 获取指定页数的表情数据列表
     *
     * @param page 页码
     */
    private List<EmojiItem> getPageDatas(int page) {
        int startPosition = page * emojisPerPage;
        int endPosition = startPosition + emojisPerPage;
        // Clamps the last page, so subList never runs past the end of emojiList.
        if (endPosition > emojiList.size()) {
            endPosition = emojiList.size();
        }

        List<EmojiItem> list = new ArrayList<>();

        //获取指定范围内的表情
        list.addAll(emojiList.subList(startPosition, endPosition));

        //如果不满一页，添加占位空对象
        if (list.size() < emojisPerPage) {
            // Padding cells have no resource or code set, so the delete key always lands in the
            // same grid cell.
            for (int i = list.size(); i < emojisPerPage; i++) {
                EmojiItem object = new EmojiItem();
                list.add(object);
            }
        }

        //添加删除操作项
        if (list.size() == emojisPerPage) {
            EmojiItem object = new EmojiItem();
            object.setResId(R.drawable.emoji_delete_select);
            list.add(object);
        }

        return list;
    }

    /**
     * 处理表情网格的点击：删除按钮或具体表情
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is the cell index within one page, 0 to 27, which matches the adapter's 28
        // items.
        FaceAdapter adapter = faceAdapters.get(currentPage);
        EmojiItem entry = (EmojiItem) adapter.getItem(position);

        //判断是否点击删除操作按钮
        if (entry.getResId() == R.drawable.emoji_delete_select) {
            if (listener != null) {
                //触发删除事件
                listener.onDelete();
            }
        }

        //处理具体的emoji 表情点击操作
        if (entry.getCode() != null) {
            //获取emoji资源名
            String resourceCode = EmojiManager.getInstance(context).toResourceName(entry.getCode());
            //构建emoji表情的spannable对象
            SpannableString emoticon = EmojiManager.getInstance(context).buildSpannable(context, entry.getResId(), resourceCode);

            Log.d(TAG, emoticon.toString());

            if (listener != null) {
                //触发表情点击事件
                listener.onEmojiSent(emoticon);
            }

        }
    }

    /**
     * 设置表情的监听事件
     *
     * @param listener 表情的监听事件
     */
    public void setOnEmojiActionListener(FaceSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks run on the same thread as the grid's item click.
     */
    public interface FaceSelectListener {

        //选中表情时回调
        void onEmojiSent(SpannableString string);

        //点击删除按钮时回调
        void onDelete();
    }

}
