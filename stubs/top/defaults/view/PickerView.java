/* Stand-in for PickerView (top.defaults.view): not served by the registry. Own code, only the members the app calls; the pickers are real Views (a drag moves the selection). */
package top.defaults.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A wheel of text items: the selected one in the middle, neighbours above and below. */
public class PickerView extends View {
    private static final int VISIBLE_ITEMS = 5;

    public interface PickerItem {
        String getText();
    }

    public interface OnSelectedItemChangedListener {
        void onSelectedItemChanged(PickerView pickerView, int previousPosition, int selectedItemPosition);
    }

    /** The items of a picker. */
    public abstract static class Adapter<T extends PickerItem> {
        private PickerView pickerView;

        public abstract int getItemCount();

        public abstract T getItem(int index);

        public void notifyDataSetChanged() {
            if (pickerView != null) {
                pickerView.onDataChanged();
            }
        }
    }

    /** An adapter over a list. */
    public static class ListAdapter<T extends PickerItem> extends Adapter<T> {
        private final List<T> items = new ArrayList<>();

        public void setItems(List<? extends T> newItems) {
            items.clear();
            if (newItems != null) {
                items.addAll(newItems);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public T getItem(int index) {
            return items.get(index);
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int itemHeight;
    private Adapter<? extends PickerItem> adapter;
    private OnSelectedItemChangedListener listener;
    private int selectedItemPosition;
    private float downY;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        itemHeight = (int) (40 * density);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public <T extends PickerItem> void setAdapter(Adapter<T> adapter) {
        this.adapter = adapter;
        adapter.pickerView = this;
        onDataChanged();
    }

    public Adapter<? extends PickerItem> getAdapter() {
        return adapter;
    }

    public void setOnSelectedItemChangedListener(OnSelectedItemChangedListener listener) {
        this.listener = listener;
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    public void setSelectedItemPosition(int position) {
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (count == 0) {
            return;
        }
        int clamped = Math.max(0, Math.min(position, count - 1));
        int previous = selectedItemPosition;
        selectedItemPosition = clamped;
        invalidate();
        if (previous != clamped && listener != null) {
            listener.onSelectedItemChanged(this, previous, clamped);
        }
    }

    public <T extends PickerItem> T getSelectedItem(Class<T> cls) {
        if (adapter == null || adapter.getItemCount() == 0) {
            return null;
        }
        PickerItem item = adapter.getItem(selectedItemPosition);
        return cls.isInstance(item) ? cls.cast(item) : null;
    }

    void onDataChanged() {
        int count = adapter == null ? 0 : adapter.getItemCount();
        int previous = selectedItemPosition;
        selectedItemPosition = count == 0 ? 0 : Math.min(selectedItemPosition, count - 1);
        invalidate();
        if (listener != null && count > 0) {
            listener.onSelectedItemChanged(this, previous, selectedItemPosition);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemCount();
        float centerY = getHeight() / 2f;
        for (int offset = -VISIBLE_ITEMS / 2; offset <= VISIBLE_ITEMS / 2; offset++) {
            int index = selectedItemPosition + offset;
            if (index < 0 || index >= count) {
                continue;
            }
            paint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
            float y = centerY + offset * itemHeight - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(String.valueOf(adapter.getItem(index).getText()), getWidth() / 2f, y, paint);
        }
    }

    /**
     * The wheel does not move while the finger is down and never flings. When the finger lifts, a
     * drag of at least half an item shifts the selection by the rounded number of items. A shorter
     * drag selects the tapped row. The library's PickerView instead scrolls along with the drag
     * and flings.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dy = event.getY() - downY;
                if (Math.abs(dy) < itemHeight / 2f) {
                    int tapped = selectedItemPosition + Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    setSelectedItemPosition(tapped);
                } else {
                    setSelectedItemPosition(selectedItemPosition - Math.round(dy / itemHeight));
                }
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
