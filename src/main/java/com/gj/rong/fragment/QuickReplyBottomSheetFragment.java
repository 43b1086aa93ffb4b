/*
 * Bottom sheet that lists quick-reply greetings and lets the user pick one and send it. The list
 * is built from MFConfig's reply list when the widgets are set up and shown through a
 * MultiTypeAdapter. Tapping a row marks it as the only selected item and remembers its text. The
 * right-hand button passes that text to the registered SendListener and closes the sheet, while
 * the left-hand button only closes it. A separate dismiss listener, if one is set, is told
 * whenever the sheet is dismissed.
 */
package com.gj.rong.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.base.BaseBottomSheetDialogFragment;
import com.gj.rong.R2;
import com.gj.rong.itembinder.QuickItemDecoration;
import com.gj.rong.itembinder.QuickReplyItemBinder;
import com.gj.rong.model.ChatReplyItem;
import com.gj.rong.model.GreetingBuilder;
import com.zenlemex.login.model.MFConfig;
import com.gyf.immersionbar.ImmersionBar;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class QuickReplyBottomSheetFragment extends BaseBottomSheetDialogFragment implements View.OnClickListener {

    private TextView rightTextView;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private List<ChatReplyItem> replyItems;
    /**
     * Text of the last tapped row. It stays null until a row is chosen, and until then the send
     * button does nothing.
     */
    private String selectedContent;
    private SendListener listener;
    private DialogInterface.OnDismissListener dismissListener;

    public void setOnSendListener(SendListener sendListener) {
        listener = sendListener;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupImmersionBar();
    }

    private void setupImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R2.color.white)  // 指定具体颜色资源
                .autoStatusBarDarkModeEnable(true, 1.0f)
                .navigationBarColor(R2.color.white)
                .init();
    }

    @Override
    protected int getLayoutRes() {
        return R2.layout.fragment_quick_reply;
    }


    @Override
    protected void initListener() {

    }

    private void onCancelClick(View view) {
        dismiss();
    }

    @Override
    protected void initWidget(View view) {
        view.findViewById(R2.id.tvLeft).setOnClickListener(this::onCancelClick);
        rightTextView = view.findViewById(R2.id.tvRight);
        rightTextView.setOnClickListener(this::onSendClick);
        recyclerView = view.findViewById(R2.id.recyclerView);
        adapter = new MultiTypeAdapter();
        QuickReplyItemBinder itemBinder = new QuickReplyItemBinder(this::onItemSelected);
        adapter.register(ChatReplyItem.class, itemBinder);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        replyItems = GreetingBuilder.buildGreetings(MFConfig.getInstance().replyList);
        adapter.setItems(replyItems);
        recyclerView.addItemDecoration(new QuickItemDecoration());
    }

    private void onSendClick(View view) {
        // Sending needs both a selection and a listener; if either is missing, the tap does
        // nothing and the sheet stays open.
        if (selectedContent == null) return;
        if (listener == null) return;
        listener.onSend(selectedContent);
        dismiss();
    }

    private void onItemSelected(int position) {
        // A negative position such as -1 is ignored, which leaves the current selection untouched.
        if (position < 0) {
            return;
        }
        // Only the row at position keeps selected set to true. For example, with position 2, rows
        // 0, 1, 3 and onward become false and row 2 becomes true.
        for (int i = 0; i < replyItems.size(); i++) {
            replyItems.get(i).selected = i == position;
            selectedContent = replyItems.get(position).content;
        }
        adapter.notifyDataSetChanged();
        updateTextColor();

    }

    private void updateTextColor() {
        // Applied after each selection to mark the send button as usable.
        rightTextView.setTextColor(0xFF7166F9);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    public interface SendListener {
        void onSend(String content);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the base class has handled the dismissal, so the outside listener is notified
        // last.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
