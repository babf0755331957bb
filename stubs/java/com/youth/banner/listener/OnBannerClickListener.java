package com.youth.banner.listener;

/**
 * Stand-in for youth Banner 1.4 (not served by the registry): told which page of a Banner was
 * clicked (0-based, the index into the images given to the banner).
 */
public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
