/*
 * Feeds TimedRewardBean guards to an adapter view, one ImageView per guard, whose icon is looked
 * up from its guardType. setData and clear replace the contents and notify. A caller that edits
 * the list from getData must notify by itself.
 */
package com.zenlemex.chatapp.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gj.basemodule.utils.Utils;
import com.zenlemex.chatapp.live.model.TimedRewardBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The guards of a live room's anchor, one guard-level icon each. getData is the backing list
 * itself: the room edits it in place and then calls notifyDataSetChanged.
 */
public class ModeratorGuardAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Final and owned here, so getData always hands out this same list, and setData copies into it
     * instead of replacing it.
     */
    private final List<TimedRewardBean> data = new ArrayList<>();

    public ModeratorGuardAdapter(Context context) {
        this.context = context;
    }

    public List<TimedRewardBean> getData() {
        return data;
    }

    public void setData(List<TimedRewardBean> items) {
        data.clear();
        data.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public TimedRewardBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled view only when it is already an ImageView.
        ImageView icon = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        int level = Utils.getFiledDrawable("user_guard_level_", getItem(position).guardType);
        // -1 is taken as no icon found. Clearing the image keeps a recycled view from showing the
        // previous guard's level.
        if (level != -1) {
            icon.setImageResource(level);
        } else {
            icon.setImageDrawable(null);
        }
        return icon;
    }
}
