package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's ad request, with only the members the app calls: its Builder
 * names a test device (DEVICE_ID_EMULATOR is the emulator's) and builds it. It asks for nothing.
 */
public class AdRequest {

	public static final String DEVICE_ID_EMULATOR = "emulator";

	public static class Builder {

		public Builder addTestDevice(String testDevice) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
