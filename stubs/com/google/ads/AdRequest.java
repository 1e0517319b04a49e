// Stand-in for the AdMob ad request: it requests nothing.
package com.google.ads;

public class AdRequest {
}
