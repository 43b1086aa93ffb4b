/* Stand-in for the old support-library RecyclerView, which the served Album 2.1.3's layouts and lists
   name: androidx's under the old name. Its adapter, holder and decoration types are androidx's too, so
   androidx's list calls the Album's overrides; the old layout managers all stand on androidx's
   GridLayoutManager (a plain list is a grid of one span), since their old names must keep one class chain. */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        super.setLayoutManager(layoutManager);
    }

    @Override
    public LayoutManager getLayoutManager() {
        return (LayoutManager) super.getLayoutManager();
    }

    public void addItemDecoration(ItemDecoration decoration) {
        super.addItemDecoration(decoration);
    }

    public abstract static class Adapter<VH extends ViewHolder> extends androidx.recyclerview.widget.RecyclerView.Adapter<VH> {

        @Override
        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        @Override
        public abstract void onBindViewHolder(VH holder, int position);
    }

    public abstract static class ViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public abstract static class LayoutManager extends androidx.recyclerview.widget.GridLayoutManager {

        LayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }
    }

    /** Nothing the Album's decorations read is in it. */
    public static class State {
    }

    public abstract static class ItemDecoration extends androidx.recyclerview.widget.RecyclerView.ItemDecoration {

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
        }

        public void onDraw(Canvas canvas, RecyclerView parent, State state) {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, androidx.recyclerview.widget.RecyclerView parent,
                                   androidx.recyclerview.widget.RecyclerView.State state) {
            getItemOffsets(outRect, view, (RecyclerView) parent, new State());
        }

        @Override
        public void onDraw(Canvas canvas, androidx.recyclerview.widget.RecyclerView parent,
                           androidx.recyclerview.widget.RecyclerView.State state) {
            onDraw(canvas, (RecyclerView) parent, new State());
        }
    }
}
