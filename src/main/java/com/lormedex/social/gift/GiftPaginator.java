/*
 * Splits a gift list into pages of eight and maps a gift's list index to its page and slot.
 */
package com.lormedex.social.gift;

import com.lormedex.calridex.live.model.LiveGift;

import java.util.ArrayList;
import java.util.List;

public final class GiftPaginator {

    private static final int PAGE_SIZE = 8;

    /**
     * Each page is a copied sublist, so adding to or removing from the source list later leaves
     * existing pages unchanged. 19 gifts give the pages [0,8), [8,16) and [16,19); a null or empty
     * list gives no pages.
     */
    public static List<List<LiveGift>> paginate(List<LiveGift> gifts) {
        if (gifts == null || gifts.isEmpty()) {
            return new ArrayList<>();
        }
        List<List<LiveGift>> pages = new ArrayList<>();
        int start = 0;
        int total = gifts.size();
        int end;
        for (;;) {
            end = start + PAGE_SIZE;
            end = Math.min(end, total);
            if (start < total && end <= total) {
                pages.add(new ArrayList<>(gifts.subList(start, end)));
            } else {
                break;
            }
            start = end;
        }
        return pages;
    }

    /**
     * Returns {page, slot, index} for the first gift whose pkgItemsetId equals uuid; index 13
     * gives {1, 5, 13}. Returns null when the list or uuid is null or nothing matches.
     */
    public static int[] indexOfGift(List<LiveGift> gifts, String uuid) {
        if (gifts == null) {
            return null;
        }
        int index = -1;
        for (int i = 0; i < gifts.size(); i++) {
            if (uuid != null && uuid.equals(gifts.get(i).pkgItemsetId)) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return null;
        }
        int page = index / PAGE_SIZE;
        int position = index % PAGE_SIZE;
        return new int[]{page, position, index};
    }
}
