// Stand-in for the legacy ads SDK (com.google.ads): the banner size the app names.
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
