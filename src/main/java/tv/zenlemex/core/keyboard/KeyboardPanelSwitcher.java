/*
 * Lets a panel container and the soft keyboard take turns in the same screen area. Heights arrive
 * from a KeyboardHeightProvider: a positive height shows the container, sizes it to the keyboard
 * and reports it open, while 0 hides it unless a trigger click is switching to a panel. A click on
 * a bound trigger shows the container, makes its panel the only visible child, hides or shows the
 * keyboard, and posts an open notification with the panel's height. The flags isKeyboardShowing
 * and isSwitchToPanel and the field lastTriggerId are shared by both paths, and hideAll resets the
 * two flags.
 */
package tv.zenlemex.core.keyboard;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class KeyboardPanelSwitcher {

    private static final String TAG = "KeyboardPanelSwitcher";
    @NonNull
    private final ViewGroup panelRoot;

    @NonNull
    private final View contentView;
    /**
     * Last positive keyboard height; it stays 0 until the keyboard first shows and is not reset on
     * hide, so later panel sizing keeps using it.
     */
    private int keyboardHeight;
    private boolean isKeyboardShowing;
    /**
     * Mirrors the last value sent through notifyPanelStateChanged, not the container's actual
     * visibility.
     */
    private boolean isPanelShowing;
    //点击键盘、panel操作开关条
    private boolean isSwitchToPanel;
    /**
     * Id of the last clicked trigger view, 0 before any click; the next click compares its own id
     * with it.
     */
    private int lastTriggerId;
    @Nullable
    private PanelStateListener panelStateListener;

    /**
     * The container starts GONE, so nothing appears until a keyboard height or a trigger click
     * arrives.
     */
    public KeyboardPanelSwitcher(@NonNull PanelRootLayout panelRoot, @NonNull View contentView) {
        this.panelRoot = panelRoot;
        this.contentView = contentView;
        this.panelRoot.setVisibility(View.GONE);
    }

    public void setPanelStateListener(@Nullable PanelStateListener panelStateListener) {
        this.panelStateListener = panelStateListener;
    }

    /**
     * isPanelShowing is assigned only here, so it always equals the state listeners were last
     * told.
     */
    private void notifyPanelStateChanged(boolean show, int height) {
        isPanelShowing = show;
        if (null != panelStateListener) {
            panelStateListener.onKeyboardPanelStateChanged(show, height);
        }
    }

    /**
     * 绑定键盘高度监听器
     *
     * @param heightProvider 键盘高度监听器
     */
    public void bindKeyboardHeightProvider(@NonNull KeyboardHeightProvider heightProvider) {
        //设置键盘高度监听器
        heightProvider.setKeyboardHeightListener(new OnKeyboardHeightChangedListener() {
            @Override
            public void onKeyboardHeightChanged(int keyboardHeight, int orientation) {
                // The provider holds one listener, so this binding replaces any listener already
                // set on it.
                KeyboardPanelSwitcher.this.onKeyboardHeightChanged(keyboardHeight, orientation);
            }
        });

    }

    /**
     * 当键盘的高度改变的时候触发->(键盘显示或者隐藏时)
     *
     * @param height      键盘高度。等于0时表示键盘隐藏。
     * @param orientation 屏幕方向。
     *                    可选值 {@link android.content.res.Configuration#ORIENTATION_LANDSCAPE} 横屏;
     *                    {@link android.content.res.Configuration#ORIENTATION_PORTRAIT} 竖屏。
     */
    private void onKeyboardHeightChanged(int height, int orientation) {
        isKeyboardShowing = height > 0;

        // A showing keyboard ends any pending switch to a panel; the height is stored before
        // adjustPanelHeight so the container takes the live value instead of the saved one.
        if (isKeyboardShowing) {
            //键盘显示出来了
            isSwitchToPanel = false;

            //显示panelRoot，当 show 的时候一定要先显示 panelRoot.
            showPanelRoot();
            this.keyboardHeight = height;
            adjustPanelHeight(panelRoot);
            notifyPanelStateChanged(true, height);
        }

        Log.i(TAG, "键盘宽高变化时 isKeyboardShowing : " + isKeyboardShowing + " , isSwitchToPanel : " + isSwitchToPanel);
        // Reached only with height 0 or less. If a trigger click set isSwitchToPanel, the
        // container stays up for the panel; otherwise it is hidden and reported closed.
        if (!isSwitchToPanel && !isKeyboardShowing) {
            //键盘隐藏了，需要隐藏整个 Panels 布局
            Log.w(TAG, "这个时候需要隐藏整个 Panels 布局了");
            panelRoot.setVisibility(View.GONE);
            notifyPanelStateChanged(false, 0);
        }
    }

    /**
     * <p>
     * 隐藏所有的Panel和键盘
     * </p>
     */
    public void hideAll() {
        // Does nothing when neither the keyboard nor a panel switch is active, so repeated calls
        // send no extra close notification.
        if (isSwitchToPanel || isKeyboardShowing) {
            Log.e(TAG, "隐藏所有的 Panel 和 键盘");
            isSwitchToPanel = false;
            isKeyboardShowing = false;
            KeyboardUtils.hideSoftKeyboard(contentView);
            panelRoot.setVisibility(View.GONE);
            hideAllPanels();
            notifyPanelStateChanged(false, 0);
        }
    }

    /*
        隐藏所有的Panel
     */
    private void hideAllPanels() {
        // Children are hidden too, so the next show reveals no panel until switchToPanel makes one
        // visible.
        for (int i = 0; i < panelRoot.getChildCount(); i++) {
            panelRoot.getChildAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * 为触发键盘、面板显示（Panel）的按钮设置监听器
     *
     * @param triggerViewClickListener 触发键盘、面板显示的控件的点击事件的监听器
     * @param bindings                 触发器绑定
     */
    public void bindTriggerViews(@Nullable TriggerViewClickListener triggerViewClickListener,
                                 @NonNull KeyboardPanelSwitcher.TriggerBinding... bindings) {
        // Each binding replaces any click listener already on its trigger view, and all bindings
        // share the same outer listener.
        for (KeyboardPanelSwitcher.TriggerBinding binding : bindings) {
            bindTriggerView(binding, triggerViewClickListener);
        }
    }

    /**
     * 为触发键盘、面板显示（Panel）的按钮设置监听器和点击行为
     *
     * @param binding                  触发器绑定
     * @param triggerViewClickListener 触发键盘、面板显示的控件的点击事件的监听器
     */
    private void bindTriggerView(final TriggerBinding binding,
                                 @Nullable final TriggerViewClickListener triggerViewClickListener) {
        binding.triggerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 为 true 时表示本次点击的触发器与上次不同
                boolean sameTriggerAsLastTime = lastTriggerId != v.getId();
                boolean justShowKeyboard = !isKeyboardShowing && !isSwitchToPanel;
                // Example: a first click with the keyboard down gives true and hides the keyboard.
                // A second click on the same trigger gives false and shows the keyboard. A click
                // while the keyboard shows gives true and hides it, so the following 0 height
                // leaves the panel visible.
                isSwitchToPanel = isKeyboardShowing || sameTriggerAsLastTime || justShowKeyboard;

                // 通知外部点击事件
                if (triggerViewClickListener != null) {
                    // The listener sees the new isSwitchToPanel value before any view or keyboard
                    // change is made.
                    triggerViewClickListener.onTriggerViewClick(v, isSwitchToPanel);
                }
                //显示panelRoot，必须要先显示 panelRoot.
                showPanelRoot();
                //选择相应的 panel
                switchToPanel(binding.panelView);
                Log.w(TAG, "点击 TriggerView 时 isSwitchToPanel : " + isSwitchToPanel + " , isKeyboardShowing : " + isKeyboardShowing);

                if (sameTriggerAsLastTime) {
                    //切换到了另一个触发器，隐藏键盘
                    hideKeyboard(binding.switchOnly);
                } else if (isKeyboardShowing) {
                    //键盘正在显示，隐藏键盘
                    hideKeyboard(binding.switchOnly);
                } else if (!justShowKeyboard) {// 否则，显示键盘

                    KeyboardUtils.showSoftKeyboard(contentView);
                } else {//关闭键盘
                    // Reached only when the ids match, the keyboard is down and no switch was
                    // pending.
                    KeyboardUtils.hideSoftKeyboard(contentView);
                }

                //记录本次触发器的 id
                lastTriggerId = v.getId();
                // Posted so the height is read after the panel's layout has run with its new
                // visibility and size; the notification is sent on every click, including ones
                // that show the keyboard.
                binding.panelView.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyPanelStateChanged(true, binding.panelView.getHeight());
                    }
                });
            }
        });
    }

    /**
     * switchOnly additionally clears focus from the content view before the keyboard is hidden.
     */
    private void hideKeyboard(boolean switchOnly) {
        if (switchOnly) {
            contentView.clearFocus();
            KeyboardUtils.hideSoftKeyboard(contentView);
        } else {
            KeyboardUtils.hideSoftKeyboard(contentView);
        }
    }

    public boolean isPanelShowing() {
        return isPanelShowing;
    }

    /**
     * 显示Panel
     */
    private void showPanelRoot() {
        panelRoot.setVisibility(View.VISIBLE);
    }

    /**
     * 切换到指定PanelView
     *
     * @param noticeRoot panelRoot下的 panelView
     */
    private void switchToPanel(View noticeRoot) {
        int PanelsChildCount = panelRoot.getChildCount();
        for (int i = 0; i < PanelsChildCount; i++) {
            View panel = panelRoot.getChildAt(i);
            // Panels are matched by identity; a panelView that is not a child of panelRoot leaves
            // every child hidden.
            if (panel == noticeRoot) {
                panel.setVisibility(View.VISIBLE);
                adjustPanelHeight(panel);
            } else {
                panel.setVisibility(View.GONE);
            }
        }
    }

    //适配键盘高度（也就是Panel的高度）
    private void adjustPanelHeight(@NonNull View panel) {
        //keyboardHeight为当前键盘高度，未知时使用已保存的高度
        int height = keyboardHeight > 0 ? keyboardHeight : KeyboardUtils.getSavedKeyboardHeight(panel.getContext());
        // Example: before the keyboard has shown and with nothing saved for this orientation,
        // height is 0 and the layout params are left unchanged.
        if (height <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = panel.getLayoutParams();
        params.height = height;
        panel.setLayoutParams(params);
    }

    /**
     * 通过 post 请求显示软键盘
     */
    public void requestShowKeyboard() {
        // Posting runs the request from the content view's message queue rather than immediately.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftKeyboard(contentView);
            }
        });

    }

    public boolean isKeyboardShowing() {
        return isKeyboardShowing;
    }

    public interface TriggerViewClickListener {

        /**
         * Trigger View被点击动作触发
         *
         * @param triggerView    被点击的触发器的View
         *                       <p/>
         *                       {@code isSwitchToPanel} 是否是从软键盘切换到 Panel.
         *                       ps : {@code true} 是从软键盘切换到 Panel.
         */
        void onTriggerViewClick(@NonNull View triggerView, boolean isSwitchToPanel);
    }

    /**
     * Panel布局监听器
     */
    public interface PanelStateListener {
        void onKeyboardPanelStateChanged(boolean show, int height);
    }

    /**
     * 面板触发器
     */
    public static class TriggerBinding {

        @NonNull
        private View triggerView;
        @NonNull
        private View panelView;
        /**
         * 隐藏键盘时是否同时清除内容视图的焦点
         */
        private boolean switchOnly;

        /**
         * switchOnly defaults to false, so hiding the keyboard for this trigger leaves focus where
         * it is.
         */
        public TriggerBinding(@NonNull View triggerView, @NonNull View panelView) {
            this(triggerView, panelView, false);
        }

        public TriggerBinding(@NonNull View triggerView, @NonNull View panelView,
                              boolean switchOnly) {
            this.triggerView = triggerView;
            this.panelView = panelView;
            this.switchOnly = switchOnly;
        }
    }

}
