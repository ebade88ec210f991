// Stand-in for the Facebook Audience Network SDK's ad type: this build has no ad network.
package com.facebook.ads;

/**
 * Empty here; the SDK's Ad declares methods such as loadAd and destroy.
 */
public interface Ad {
}
