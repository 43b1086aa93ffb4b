/*
 * Shows the finished-verification screen: initViews finds the sample image view in the inflated
 * layout, and initData loads the user's stored verification picture into it. The screen registers
 * no listeners, so it is display-only.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.os.Bundle;
import android.widget.ImageView;

import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.image.ImageLoaderFacade;
import com.gj.basemodule.model.UserInfoConfig;
import com.llanyu.yll.R;

/**
 * 真人认证完成
 */
public class RealVerifyOverFragment extends BaseMvpFragment {

    public static RealVerifyOverFragment newInstance() {
        return new RealVerifyOverFragment();
    }

    private ImageView sampleImage;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_real_verify_over;
    }

    @Override
    protected void initViews() {
        sampleImage = rootView.findViewById(R.id.ivSample);
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Always shows the user's own authPic, not a sample, because verification is already done.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        ImageLoaderFacade.getInstance().loadPlain(activity, sampleImage, UserInfoConfig.getInstance().authPic);
    }
}
