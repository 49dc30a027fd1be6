package com.google.ads;

/**
 * Stand-in for the ad network's banner request (stubs/: no ad service is reachable here).
 */
public class AdRequest {

	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	public void addTestDevice(String device) {
		// No ads are served here, so every device already gets only the plain banner.
	}
}
