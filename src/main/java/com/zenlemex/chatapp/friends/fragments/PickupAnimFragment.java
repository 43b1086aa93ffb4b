package com.zenlemex.chatapp.friends.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.llanyu.yll.R;
import com.scwang.smartrefresh.layout.util.DensityUtil;

/**
 * Plays a stack of gift icons that pop up from the bottom of the view, growing and fading out. At
 * most 20 run at once.
 */
public class PickupAnimFragment extends Fragment{

    private View rootView;
    private FrameLayout rootLayout;
    private int animatingCount;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_pickup_anim,null);
        rootLayout=rootView.findViewById(R.id.root_layout);
        // A call made before the view existed only raised the count. Each such pending play starts
        // one animation once the layout is ready.
        if(animatingCount>0){
            playPickupAnimation();
        }
        return rootView;
    }

    /**
     * Synchronized so the count check and increment happen together. The end listener decrements
     * without the lock.
     */
    public synchronized void playPickupAnimation(){
        // Skipped while detached and once 20 are running. Calling this before onCreateView with a
        // context attached would reach rootLayout while it is still null.
        if(getContext()!=null && animatingCount<20) {
            final ImageView imageView = new ImageView(getActivity());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtil.dp2px(80), DensityUtil.dp2px(80));
            // The image starts hidden so it does not flash at full size before the alpha animator
            // runs.
            imageView.setAlpha(0f);
            imageView.setImageResource(R.drawable.icon_main_gift);

            layoutParams.gravity=Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
            // Every play adds a new ImageView, which the end listener removes after the animation
            // ends.
            rootLayout.addView(imageView,layoutParams);
            // Keyframes are sizes in dp, converted to pixels and written to width and height through
            // ViewSizeWrapper. The 80 start matches the params.
            ObjectAnimator scale = ObjectAnimator.ofFloat(new ViewSizeWrapper(imageView), "size", 80, 84, 87,91,94,97, 100, 110, 120, 107, 94, 80, 90, 100, 110, 103, 97, 90, 90, 90, 90,84, 78, 72,66,60
            );
            scale.setDuration(2750);
            scale.setRepeatCount(0);

            // Alpha on the View runs from 0 to 1. It stays fully opaque until it drops near the
            // end.
            ObjectAnimator alpha = ObjectAnimator.ofFloat(imageView, "alpha", 0, 1, 1, 1, 1, 1, 1, 1, 110 / 255f, 0
            );
            alpha.setDuration(2750);
            alpha.setRepeatCount(0);


            //动画集合
            AnimatorSet set = new AnimatorSet();
            set.play(scale).with(alpha);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Frees one of the 20 slots. onAnimationCancel does not decrement, so a
                    // cancelled set keeps its slot.
                    animatingCount--;
                    rootLayout.removeView(imageView);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            set.start();
            // Counted after start, so the limit covers animations that have been started and have
            // not yet ended.
            animatingCount++;
        }
    }

    /**
     * Gives ObjectAnimator a "size" property through getSize and setSize, found by reflection, so
     * the marker annotations keep the "unused" warnings quiet.
     */
    private class ViewSizeWrapper {
        private View view;
        public ViewSizeWrapper(View view) {
            this.view = view;
        }

        @SuppressWarnings("unused")
        public int getSize() {
            return view.getLayoutParams().width;
        }

        @SuppressWarnings("unused")
        public void setSize(float size) {
            // Converts the dp size to pixels and sets both sides, so the icon stays square.
            // requestLayout makes the new size take effect.
            view.getLayoutParams().width = DensityUtil.dp2px(size);
            view.getLayoutParams().height = DensityUtil.dp2px(size);
            view.requestLayout();
        }
    }

}
