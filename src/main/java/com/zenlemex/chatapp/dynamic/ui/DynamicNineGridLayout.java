/*
 * Arranges image thumbnails, loaded with Glide, in a grid of at most three rows and three columns
 * and forwards taps to an AdapterView.OnItemClickListener. setImagesData drives everything: it
 * picks the row and column counts, adds or removes child ImageViews to match the list size, stores
 * the list and then calls layoutImages, which sets this view's height and places each child. Tile
 * size comes from contentWidth and gap, set in the two-argument constructor (gap can later change
 * through setGap): one image gets a fixed 192dp square, while more images split the content width
 * into thirds.
 */
package com.zenlemex.chatapp.dynamic.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.gj.basemodule.utils.ScreenUtils;
import com.zenlemex.chatapp.dynamic.model.MediaItem;
import com.llanyu.yll.R;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.List;

import tv.zenlemex.core.util.UiUtils;

public class DynamicNineGridLayout extends ViewGroup {
    /**
     * Spacing in pixels between tiles; the initial 5 is replaced by 3dp in the constructor.
     */
    private int gap = 5;
    /**
     * Last list passed to setImagesData; null means no children have been added yet, and its size
     * is what the next call compares the new list against.
     */
    private List<? extends MediaItem> images;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Grid shape chosen by updateGridSize; layoutImages reads it for the height and
     * getGridPosition uses it to map an index to a cell.
     */
    private int rowCount, columnCount;
    /**
     * Screen width minus 28dp, the width that three tiles and two gaps must fit into.
     */
    private int contentWidth;

    public DynamicNineGridLayout(Context context) {
        // Delegates so that gap and contentWidth are always set up by the two-argument
        // constructor.
        this(context, null);

    }

    public DynamicNineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 获取屏幕宽度
        contentWidth = ScreenUtils.getScreenWidth(context) - DensityUtil.dp2px(28f);
        gap = DensityUtil.dp2px(3f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

    }

    /**
     * The listener receives a null parent, the tapped ImageView, its list index and an id of 0; it
     * is read at tap time, so it may be set before or after the data.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Needs images, rowCount and columnCount set and the children already added, as setImagesData
     * does first; getLayoutParams is written without a null check, so this view must already have
     * layout params.
     */
    private void layoutImages() {

        int count = images.size();
        int singleWidth;
        int singleHeight;
        // A lone image gets a fixed 192dp square instead of a third-width tile.
        if (count == 1) {
            singleWidth = UiUtils.dpToPx(192);
            singleHeight = UiUtils.dpToPx(192);
        } else {
            // Three tiles and two gaps fill contentWidth: contentWidth 1052px and gap 9px give
            // (1052 - 18) / 3 = 344px, with integer division dropping the remainder.
            singleWidth = (contentWidth - gap * 2) / 3;
            singleHeight = singleWidth;
        }

        LayoutParams params = getLayoutParams();
        // Height covers rowCount tiles plus the gaps between them; two rows of 344px with a 9px
        // gap give 344 * 2 + 9 = 697px.
        params.height = singleHeight * rowCount + gap * (rowCount - 1);
        setLayoutParams(params);

        // Child i shows image i, so views and list entries are matched purely by index.
        for (int i = 0; i < count; i++) {
            final ImageView imageView = (ImageView) getChildAt(i);
            final int position = i;
            MediaItem entity = images.get(position);
            // Uses the thumbnail URL when present and falls back to the full image URL; one
            // drawable serves as both placeholder and error image, and the crop is applied before
            // 6dp corner rounding.
            Glide.with(getContext())
                    .load(TextUtils.isEmpty(entity.getThumbUrl()) ? entity.getImgUrl() : entity.getThumbUrl())
                    .apply(new RequestOptions()
                            .transforms(new CenterCrop(), new RoundedCorners(DensityUtil.dp2px(6f)))
                            .placeholder(R.drawable.dynamic_img_error)
                            .error(R.drawable.dynamic_img_error))
                    .into(imageView);

            // With three columns, index 4 maps to row 1, column 1, so left and top both equal one
            // tile plus one gap.
            int[] gridPosition = getGridPosition(i);
            int left = gridPosition[1] * (singleWidth + gap);
            int top = gridPosition[0] * (singleHeight + gap);
            int right = left + singleWidth;
            int bottom = top + singleHeight;
            // Replaces the no-op listener from createImageView; position is captured per child so
            // the callback reports the tapped tile's index.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(null, imageView, position, 0);
                    }
                }
            });
            imageView.layout(left, top, right, bottom);
        }
    }

    /**
     * @return 第几行, 第几列
     */
    private int[] getGridPosition(int num) {
        // Records the cell whose row-major index equals num, the same as row = num / columnCount
        // and column = num % columnCount; with two columns, num 3 gives row 1, column 1, and an
        // index outside the grid leaves {0, 0}.
        int[] position = new int[2];

        for (int row = 0; row < rowCount; row++) {
            for (int column = 0; column < columnCount; column++) {
                if (num == column + (row * columnCount)) {
                    position[0] = row;
                    position[1] = column;
                }
            }
        }

        return position;
    }

    public int getGap() {
        return gap;
    }

    /**
     * The new gap is used only on the next layoutImages pass; current tile bounds stay until then.
     */
    public void setGap(int gap) {
        this.gap = gap;
    }

    /**
     * Null or empty input returns at once and leaves the previous images and views in place.
     */
    public void setImagesData(List<? extends MediaItem> images) {
        if (images == null || images.isEmpty()) {
            return;
        }
        //确认行列数量
        updateGridSize(images.size());
        if (this.images == null) {//首次添加
            for (int i = 0; i < images.size(); i++) {
                addView(createImageView(), generateDefaultLayoutParams());
            }
        } else {
            // Later calls keep existing views and only add or remove the difference between the
            // old and new list sizes.
            int oldViewCount = this.images.size();
            int newViewCount = images.size();
            if (oldViewCount > newViewCount) {
                removeViews(newViewCount - 1, oldViewCount - newViewCount);
            } else if (oldViewCount < newViewCount) {
                // Extra views are appended after the existing ones.
                for (int i = 0; i < newViewCount - oldViewCount; i++) {
                    addView(createImageView(), generateDefaultLayoutParams());
                }
            }
        }
        // Stored before layoutImages because that method reads this.images.
        this.images = images;
        layoutImages();
    }

    private void updateGridSize(int len) {

        // One to three images give a single row of that many columns, four give 2×2, five or six
        // give 2×3, and seven or more give 3×3.
        if (len <= 3) {
            rowCount = 1;
            columnCount = len;
        } else if (len <= 6) {
            rowCount = 2;
            columnCount = 3;
            if (len == 4) {
                columnCount = 2;
            }
        } else {
            rowCount = 3;
            columnCount = 3;
        }
    }

    private ImageView createImageView() {
        // The no-op listener makes the view clickable until layoutImages installs the real one.
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return imageView;
    }

}
