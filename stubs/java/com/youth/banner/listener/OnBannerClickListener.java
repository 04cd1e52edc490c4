// Stand-in for Banner 1.4's com.youth.banner.listener.OnBannerClickListener: a page was tapped.
package com.youth.banner.listener;

public interface OnBannerClickListener {
    /** position: index of the tapped image in the list given to setImages. */
    void OnBannerClick(int position);
}
