/*
 * Builds a rank fragment for a rank type. RICH_DATA_KEY gives RankRichFragment, and any other
 * value, null included, gives RankGoddessFragment. The bean is stored under the chosen key, in the
 * layout BaseRankFragment.initData expects.
 */
package com.zenlemex.chatapp.fragments.rank;

import android.os.Bundle;

import com.zenlemex.chatapp.model.RankBean;

public class RankFragmentFactory {
  public static BaseRankFragment createRankFragment(RankBean item, String realRankType) {
    BaseRankFragment fragment;
    String bundleKey;
    // Calling equals on the constant keeps a null realRankType from throwing.
    if (BaseRankFragment.RICH_DATA_KEY.equals(realRankType)) {
      fragment = new RankRichFragment();
      bundleKey = BaseRankFragment.RICH_DATA_KEY;
    } else {
      fragment = new RankGoddessFragment();
      bundleKey = BaseRankFragment.GODDESS_DATA_KEY;
    }

    Bundle bundle = new Bundle();
    // Same string as BaseRankFragment.RANK_BUNDLE_KEY, which initData reads to find the bean.
    bundle.putString("rank_bundle_key", bundleKey);
    bundle.putParcelable(bundleKey, item);
    fragment.setArguments(bundle);

    return fragment;
  }
}
