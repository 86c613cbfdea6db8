// Stand-in for Google AdMob in this project: the reward a shown ad grants.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();
}
