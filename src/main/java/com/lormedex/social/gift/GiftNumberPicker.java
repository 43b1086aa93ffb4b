/*
 * Tracks the quantity chosen for a gift as text and lets the user pick it from a popup of options
 * anchored to a view. A popup entry with a number reports that number directly, while the entry
 * whose num is null opens a dialog for a typed number. Every change goes through
 * NumberChangeForwarder, which saves the value in giftNumber before calling the caller's listener,
 * so getGiftNumber and the dialog's preset follow the latest choice. setNumberOptions must run
 * before getNextNumber or the popup, since both read that list.
 */
package com.lormedex.social.gift;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.LiveGiftNum;
import com.lormedex.calridex.ui.GiftNumberDialog;
import com.gj.rong.R2;

import java.util.List;

import tv.zenlemex.core.util.UiUtils;

public class GiftNumberPicker {

    private final Context context;

    private List<LiveGiftNum> numberOptions;

    private GiftNumberPopup numberPopup;

    /**
     * Kept as text because it comes straight from an option or the dialog; getGiftNumber parses it
     * on demand, and any text that is not a number, or null, gives 0.
     */
    private String giftNumber = "1";
    private LiveGift selectedGift;

    public GiftNumberPicker(Context context) {
        this.context = context;
    }

    /**
     * Appends a custom entry (num null, targetPid "0") to the caller's list itself, so the list
     * must be mutable and every tag non-null. If any tag already contains the custom label, the
     * method returns early, so repeated calls add no duplicate.
     */
    public void setNumberOptions(List<LiveGiftNum> numberOptions) {
        this.numberOptions = numberOptions;
        LiveGiftNum customNum = new LiveGiftNum();
        customNum.num = null;
        customNum.targetPid = "0";
        customNum.tag = UiUtils.getString(R2.string.customer);
        for (int i = 0; i < this.numberOptions.size(); i++) {
            if (this.numberOptions.get(i).tag.contains(UiUtils.getString(R2.string.customer))) {
                return;
            }
        }
        this.numberOptions.add(customNum);
    }

    /**
     * Returns the option after the one matching currentNumber and wraps to 1 near the end,
     * skipping the last entry, which is taken as the custom one. With 1, 10, 66 and custom, 10
     * gives 66 and 66 gives 1. A number that matches nothing leaves currentIndex at -1, so the
     * search starts from index 0.
     */
    public int getNextNumber(int currentNumber) {
        String number = String.valueOf(currentNumber);
        int currentIndex = -1;
        for (int i = 0; i < numberOptions.size(); i++) {
            String num = numberOptions.get(i).num;
            if (number.equals(num)) {
                currentIndex = i;
                break;
            }
        }
        int nextIndex = currentIndex + 1;
        if (nextIndex >= numberOptions.size() - 1) {
            // 轮转到first说明到了底，自定义不能被轮转到需要排除
            return 1;
        }
        String nextNumber = numberOptions.get(nextIndex).num;
        return Integer.parseInt(nextNumber);
    }

    /**
     * Without a selected gift it only shows a toast. The popup is built once, so its callback
     * keeps the forwarder made on the first call, and a popup that is already showing is not shown
     * again.
     */
    public void showNumberPopup(@NonNull View anchor, @Nullable LiveGift selectedGift, @NonNull GiftNumberListener listener) {
        this.selectedGift = selectedGift;
        if (selectedGift == null) {
            UiUtils.showToastRes(R2.string.choose_send_gift_first);
            return;
        }
        final GiftNumberListener forwardNumberChanged = new NumberChangeForwarder(listener);
        if (numberPopup == null) {
            numberPopup = new GiftNumberPopup(context, num -> onNumberOptionSelected(forwardNumberChanged, num));
        }
        if (numberPopup.isShowing()) {
            return;
        }
        numberPopup.show(anchor);
        numberPopup.setItemsIfEmpty(numberOptions);
    }

    private void onNumberOptionSelected(GiftNumberListener listener, LiveGiftNum choosen) {
        if (choosen.num == null) {
            showCustomNumberDialog(listener);
        } else {
            listener.onGiftNumberChanged(choosen.num);
        }
    }

    private void showCustomNumberDialog(@NonNull GiftNumberListener listener) {
        GiftNumberDialog dialog = new GiftNumberDialog(context, listener::onGiftNumberChanged);
        dialog.build().setCancelable(false).setCanceledOnTouchOutside(true);
        dialog.setGiftName(selectedGift.name);
        dialog.setNumber(giftNumber);
        dialog.show();
    }

    private class NumberChangeForwarder implements GiftNumberListener {
        @NonNull
        private final GiftNumberListener delegate;

        public NumberChangeForwarder(@NonNull GiftNumberListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onGiftNumberChanged(String newNumber) {
            giftNumber = newNumber;
            delegate.onGiftNumberChanged(newNumber);
        }
    }

    public int getGiftNumber() {
        try {
            return Integer.parseInt(giftNumber);
        } catch (Exception e) {
            return 0;
        }
    }

    public void setGiftNumber(String giftNumber) {
        this.giftNumber = giftNumber;
    }

    public interface GiftNumberListener {
        void onGiftNumberChanged(String newNumber);
    }
}
