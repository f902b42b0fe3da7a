// Stand-in for the legacy ads SDK (com.google.ads): a request that asks for nothing.
package com.google.ads;

public class AdRequest {
	/**
	 * Empty here; the SDK's enum has values such as NO_FILL.
	 */
	public enum ErrorCode {
	}
}
