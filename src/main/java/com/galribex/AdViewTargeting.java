package com.galribex;

public class AdViewTargeting {
	/**
	 * How the layout switches between networks; DEFAULT takes them in the service's order.
	 */
	public enum SwitcherMode {
		DEFAULT
	}

	private static SwitcherMode switcherMode = SwitcherMode.DEFAULT;

	public static void setSwitcherMode(SwitcherMode mode) {
		switcherMode = mode;
	}
}
