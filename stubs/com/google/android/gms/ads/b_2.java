package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's ad request, under the names the app calls: b_3 builds it, c
 * names a test device (b is the emulator's), d builds. It asks for nothing.
 */
public class b_2 {

	public static final String b = "emulator";

	public static class b_3 {

		public b_3 c(String testDevice) {
			return this;
		}

		public b_2 d() {
			return new b_2();
		}
	}
}
