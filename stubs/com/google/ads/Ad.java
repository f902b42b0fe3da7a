// Stand-in for the legacy ads SDK (com.google.ads), which is not served anywhere: an ad service is
// not rebuilt, so no ad is ever requested, received or shown.
package com.google.ads;

public interface Ad {
}
