/*
 * Shows a read-only list of info items handed over in the launching Intent. start packs the list
 * as a parcelable extra. initViews builds the RecyclerView with one binder registered for
 * BaseInfoModel. initData reads the extra back and gives it to the adapter, so the adapter must
 * already exist when initData runs.
 */
package com.zenlemex.chatapp.friends.otheruser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.zenlemex.chatapp.friends.model.BaseInfoModel;
import com.zenlemex.chatapp.friends.otheruser.itembinder.OtherBaseInfoItemViewBinder;
import com.llanyu.yll.R;

import java.util.ArrayList;

import me.drakeet.multitype.MultiTypeAdapter;

public class OtherBaseInfoActivity extends BaseMFragmentActivity {
    private static final String INFO_LIST_KEY = "INFO_LIST";
    private TextView titleView;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;

    private ArrayList<BaseInfoModel> infoList;

    /**
     * A null list puts no usable extra in the Intent, so the page opens with no items.
     */
    public static void start(Context context, ArrayList<BaseInfoModel> list) {
        Intent intent = new Intent(context, OtherBaseInfoActivity.class);
        intent.putParcelableArrayListExtra(INFO_LIST_KEY, list);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_other_base_info;
    }

    @Override
    public void initViews() {
        titleView = activity.findViewById(R.id.tvTitle);
        titleView.setText(R.string.info_tag);
        recyclerView = activity.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        adapter = new MultiTypeAdapter();
        // BaseInfoModel is the only type registered, so the list is expected to hold only these
        // items.
        adapter.register(BaseInfoModel.class, new OtherBaseInfoItemViewBinder());
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void initListeners() {
        activity.findViewById(R.id.rlBack).setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View v) {
        finishPage();
    }

    /**
     * Finishes through the activity reference the base class provides.
     */
    private void finishPage() {
        this.activity.finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // When the extra is missing, the adapter keeps no items and nothing is shown.
        ArrayList<BaseInfoModel> list = getIntent().getParcelableArrayListExtra(INFO_LIST_KEY);
        if (list != null) {
            infoList = list;
            adapter.setItems(infoList);
            adapter.notifyDataSetChanged();
        }
    }
}
