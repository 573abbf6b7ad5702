// Stand-in for Google Mobile Ads' InitializationStatus: what the start-up listener receives.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
