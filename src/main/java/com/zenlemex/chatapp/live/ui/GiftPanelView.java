/*
 * A live-room gift panel that holds two gift lists and shows one of them, chosen by showingPk, in
 * a four-column grid. showGeneralGifts and showPkGifts each replace their list and redraw, and the
 * PK switch flips between the two. Tapping a cell runs select. send then checks the selected price
 * times sendNum against the balance text and passes the gift to the WebSocketManager given in
 * initData. The backpack in packageData is reloaded by onBalanceChanged and has its counts patched
 * by updatePackageGiftNum, but refreshData fills the grid only from the two gift lists.
 */
package com.zenlemex.chatapp.live.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.subscriber.ErrorHandlingObserver;
import com.gj.basemodule.utils.Utils;
import com.llanyu.yll.R;
import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.LiveGiftNum;
import com.lormedex.calridex.live.model.LiveRoomGifts;
import com.lormedex.social.itembinder.GiftItemBinder;
import com.zenlemex.chatapp.live.api.LiveRoomApi;
import com.zenlemex.chatapp.live.message.WebSocketManager;
import com.zenlemex.chatapp.live.model.LiveRoomInfoBean;
import com.zenlemex.chatapp.live.model.LivePackage;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import me.drakeet.multitype.MultiTypeAdapter;
import tv.zenlemex.core.util.UiUtils;

/**
 * The gift panel of a live room: the viewer's balance, the room's gifts (general, or PK gifts once
 * the room is in a PK) and the backpack. A tapped gift is selected; send gives it to the anchor
 * over the room socket, in the first of the room's send amounts (1 when the room names none).
 */
public class GiftPanelView extends FrameLayout {

    /**
     * The host's hooks. Of these, only onCloseClick, onGuardTipChanged and onNewGiftStateChanged
     * are called from this panel.
     */
    public interface GiftPanelCallback {
        void onCloseClick();

        void onGuardTipChanged();

        int getLeftMedal();

        boolean hasModeratorMedal();

        void onNewGiftStateChanged(boolean hasNew);

        void onMoreClick();
    }

    /**
     * The balance is kept as text. parse reads it as a whole number, and anything that is not a
     * number counts as 0.
     */
    public String balance = "0";
    public final TextView balanceText;
    public final View guardNewTip;
    public Disposable numSubscription;
    public LivePackage packageData;

    private final TextView pkSwitch;
    private final View fansMedalTip;
    private final MultiTypeAdapter adapter = new MultiTypeAdapter();
    private final List<LiveGift> generalGifts = new ArrayList<>();
    private final List<LiveGift> pkGifts = new ArrayList<>();
    /**
     * When false, the grid shows generalGifts; when true, it shows pkGifts. The switch flips it
     * and reset clears it.
     */
    private boolean showingPk;
    private LiveGift selected;
    /**
     * The count sent with each gift. It starts at 1, and setExtraGiftNumbers keeps it at 1 or
     * more.
     */
    private int sendNum = 1;
    private LiveRoomInfoBean roomInfo;
    private WebSocketManager socket;
    private GiftPanelCallback callback;

    public GiftPanelView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_live_gift_panel, this, true);
        balanceText = findViewById(R.id.tvGiftBalance);
        guardNewTip = findViewById(R.id.ivGuardNewTip);
        pkSwitch = findViewById(R.id.tvGiftPkSwitch);
        fansMedalTip = findViewById(R.id.tvFansMedalTip);
        RecyclerView list = findViewById(R.id.rvGiftPanel);
        list.setLayoutManager(new GridLayoutManager(context, 4));
        // The binder's click lambda ignores the position and other arguments and passes only the
        // tapped gift to select.
        adapter.register(LiveGift.class, new GiftItemBinder((position, item, tv, index) -> select(item), true, 4, 0));
        list.setAdapter(adapter);
        initListeners();
    }

    public void setCallback(GiftPanelCallback callback) {
        this.callback = callback;
    }

    /**
     * A null packageData keeps the backpack loaded earlier, while roomInfo and socket are always
     * replaced. send does nothing until both are set.
     */
    public void initData(LiveRoomInfoBean roomInfo, LivePackage packageData, WebSocketManager socket) {
        this.roomInfo = roomInfo;
        this.socket = socket;
        if (packageData != null) {
            this.packageData = packageData;
        }
    }

    public void initListeners() {
        findViewById(R.id.btnGiftSend).setOnClickListener(v -> send());
        findViewById(R.id.ivGiftClose).setOnClickListener(v -> {
            if (callback != null) callback.onCloseClick();
        });
        pkSwitch.setOnClickListener(v -> {
            showingPk = !showingPk;
            refreshData();
        });
    }

    public void onShow() {
        balanceText.setText(balance);
        refreshData();
    }

    public void showGeneralGifts(LiveRoomGifts gifts) {
        generalGifts.clear();
        if (gifts != null && gifts.gifts != null) {
            generalGifts.addAll(gifts.gifts);
        }
        refreshData();
    }

    public void showPkGifts(List<LiveGift> gifts) {
        pkGifts.clear();
        if (gifts != null) {
            pkGifts.addAll(gifts);
        }
        refreshData();
    }

    public void showPkSwitch() {
        pkSwitch.setVisibility(VISIBLE);
    }

    public void refreshData() {
        // The adapter gets a copy. Later clear and addAll calls on the source lists therefore
        // leave the grid as it is until the next refresh.
        adapter.setItems(new ArrayList<>(showingPk ? pkGifts : generalGifts));
        adapter.notifyDataSetChanged();
    }

    public void setExtraGiftNumbers(List<LiveGiftNum> numbers) {
        sendNum = 1;
        if (numbers != null && !numbers.isEmpty()) {
            // Only the first entry counts. "10" gives 10, and "0" or a negative value is raised to
            // 1 by Math.max.
            sendNum = Math.max(1, Utils.getInteger(numbers.get(0).num, 1));
        }
    }

    public void setBalance(String balance) {
        this.balance = balance;
        balanceText.setText(balance);
    }

    public void deductBalance(int cost) {
        // The result is floored at zero. A balance of "100" less 30 gives "70", and less 150 gives
        // "0".
        setBalance(String.valueOf(Math.max(0L, parse(balance) - cost)));
    }

    /** The viewer just became a guard: its price leaves the balance and the guard tip goes. */
    public void updateGuardState(int cost) {
        deductBalance(cost);
        guardNewTip.setVisibility(GONE);
        if (callback != null) callback.onGuardTipChanged();
    }

    public void setFansMedalTip(boolean show) {
        fansMedalTip.setVisibility(show ? VISIBLE : GONE);
    }

    public void cancelBonusToast() {
        setFansMedalTip(false);
    }

    /** Reloads the backpack of the room (after a recharge or a gift from a task). */
    public void onBalanceChanged(String rid) {
        LiveRoomApi.getInstance().fetchLivePackage(rid)
                .subscribe(new ErrorHandlingObserver<LivePackage>() {
                    @Override
                    public void onNext(LivePackage pkg) {
                        packageData = pkg;
                        // Passes on only the package's hasNewPkgGift flag; packageData itself is
                        // kept for later count updates.
                        if (callback != null) callback.onNewGiftStateChanged(pkg.hasNewPkgGift);
                    }
                });
    }

    public void updatePackageGiftNum(String num, String pkgItemsetId) {
        if (packageData == null || packageData.packageItemsets == null) return;
        for (LiveGift gift : packageData.packageItemsets) {
            // Every backpack gift with this itemset id is updated. The old gift.num is passed as
            // the fallback for getInteger.
            if (pkgItemsetId.equals(gift.pkgItemsetId)) {
                gift.num = Utils.getInteger(num, gift.num);
            }
        }
    }

    /**
     * Empties both lists, goes back to general gifts and hides the PK switch until showPkSwitch is
     * called again.
     */
    public void reset() {
        generalGifts.clear();
        pkGifts.clear();
        showingPk = false;
        selected = null;
        pkSwitch.setVisibility(GONE);
        refreshData();
    }

    private void select(LiveGift gift) {
        // Clears the previous flag so that at most one gift in the grid is marked selected.
        if (selected != null) selected.isSelected = false;
        selected = gift;
        gift.isSelected = true;
        adapter.notifyDataSetChanged();
    }

    private void send() {
        if (selected == null || socket == null || roomInfo == null) {
            return;
        }
        // Example: a price of "50" and a sendNum of 3 give 150. With a balance of "100" that shows
        // the low-balance toast and sends nothing. A price that is not a number counts as 0.
        long price = parse(selected.price) * sendNum;
        if (price > parse(balance)) {
            UiUtils.showToastRes(R.string.live_gift_balance_low);
            return;
        }
        // The balance is left as it is here; lowering it is a separate call to deductBalance.
        socket.sendGift(selected.id, sendNum, selected.pkgItemsetId);
    }

    private static long parse(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
