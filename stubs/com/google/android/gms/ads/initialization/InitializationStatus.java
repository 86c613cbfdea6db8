// Stand-in for Google AdMob in this project: the state reported when initialization completes.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
