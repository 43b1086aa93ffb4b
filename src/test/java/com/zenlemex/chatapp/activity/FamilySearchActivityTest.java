package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.ui.widget.SuperLoadingLayout;
import com.llanyu.server.RoomArea;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenlemex.chatapp.model.response.FamilyCreateResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Job (family): the family square lists the families of its shown tab by their rank (the coins of
 * the gifts sent in their chat rooms), each row with its place; its search finds a family
 * by a part of its name (or says none is found, or asks for a word) and a found family opens its
 * page.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilySearchActivityTest extends FamilyJobTest {

    @Test
    public void theSquareListsAndTheSearchFindsAFamily() throws Exception {
        signIn("13800138111", "Ann");
        String fid = createFamily("Sunflower");
        long cat = signIn("13800138113", "Cat");
        String rose = createFamily("Rose");
        // a gift sent in Rose's chat room puts Rose first on the ranks
        RoomArea.gifts(server.store()).add(new HashMap<>(Map.of("from", cat, "roomId", rose, "toUid", "all",
                "giftId", "1", "giftNum", 1L, "time", System.currentTimeMillis())));
        signIn("13800138112", "Bob");

        FamilySquareActivity square = Robolectric.buildActivity(FamilySquareActivity.class).setup().get();
        RecyclerView squareList = square.findViewById(R.id.recyclerView);
        StandInApp.runUntil(() -> squareList.getAdapter().getItemCount() > 1);
        assertEquals(rose, ((FamilyCreateResponse) ((MultiTypeAdapter) squareList.getAdapter()).getItems().get(0)).fid);
        assertEquals(fid, ((FamilyCreateResponse) ((MultiTypeAdapter) squareList.getAdapter()).getItems().get(1)).fid);
        assertEquals("Lv.1 · 1名成员 · 第2名", ((TextView) row(squareList, 1).findViewById(R.id.tvFamilyInfo)).getText().toString());

        tap(square.findViewById(R.id.tvSearch));
        FamilySearchActivity search = next(square, FamilySearchActivity.class);
        EditText input = search.findViewById(R.id.etInput);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.family_search_empty_toast), ShadowToast.getTextOfLatestToast());

        input.setText("Moon");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View empty = ((SuperLoadingLayout) search.findViewById(R.id.loadingPager)).emptyView;
        StandInApp.runUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());

        input.setText("flow");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = search.findViewById(R.id.recyclerView);
        MultiTypeAdapter adapter = (MultiTypeAdapter) found.getAdapter();
        StandInApp.runUntil(() -> adapter.getItems().size() == 1 && adapter.getItems().get(0) instanceof FamilyCreateResponse);
        assertEquals("Sunflower", ((TextView) row(found, 0).findViewById(R.id.tvFamilyName)).getText().toString());
        // pulling up for more asks for the next page, which is empty: the found family is not listed twice
        SmartRefreshLayout refresh = search.findViewById(R.id.refreshLayout);
        refresh.autoLoadmore();
        StandInApp.runUntil(refresh::isLoading);
        StandInApp.runUntil(() -> !refresh.isLoading());
        assertEquals(1, adapter.getItems().size());
        tap(row(found, 0));
        assertEquals(fid, next(search, FamilyDetailActivity.class).getIntent().getStringExtra("FID_KEY"));
    }
}
