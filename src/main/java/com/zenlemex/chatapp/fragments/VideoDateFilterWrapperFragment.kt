package com.zenlemex.chatapp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.llanyu.yll.R

/**
 * The video-date filter as a bottom sheet: it holds a VideoDateFilterFragment, which saves the
 * filter and posts the change itself.
 */
class VideoDateFilterWrapperFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video_date_filter_wrapper, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After a configuration change the child manager restores the filter page itself.
        if (childFragmentManager.findFragmentById(R.id.vFilterContainer) == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.vFilterContainer, VideoDateFilterFragment.newInstance())
                .commitNow()
        }
    }
}
