/*
 * Click listener for the profile card's action views. It keeps the card open for the gift wall
 * row, dismisses it for other views, and passes clicks on only after owner.personInfo has loaded.
 */
package com.zenlemex.chatapp.live.ui.dialog;

import android.view.View;

import com.llanyu.yll.R;

import cn.lormedex.calridex.ui.dialog.BaseDialog;

class PersonInfoClickListener extends BaseDialog.DismissOnClickListener {

    PersonInfoDialog owner;

    PersonInfoClickListener(PersonInfoDialog d, View.OnClickListener onCustomListener) {
        d.super(onCustomListener);
        owner = d;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.rl_gift_wall){
            dismissOnClick = false;
        } else {
            dismissOnClick = true;
        }
        if(owner.personInfo != null){
            super.onClick(v);
        }
    }
}
