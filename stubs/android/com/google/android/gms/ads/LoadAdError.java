// Stands in for AdMob's LoadAdError (ads never fill).
package com.google.android.gms.ads;

public class LoadAdError {
}
