/*
 * Shared identifiers and key names for two ad integrations, plus the number of seconds allotted
 * per ad.
 */
package com.galvorio.android;

public class Constants {
	// MoPub
	public static final String MOPUB_BANNER_AD_UNIT_ID = "YOUR_MOPUB_AD_UNIT_ID";
	public static final String MOPUB_KEYWORDS = "MOPUB_KEYWORDS";
	
	public static final String ADMARVEL_PARTNER_ID = "YOUR_ADMARVEL_PARTNER_ID";
	public static final String ADMARVEL_SITE_ID = "YOUR_ADMARVEL_SITE_ID";
	public static final String ADMARVEL_KEY_CARRIER = "CARRIER"; 
	public static final String ADMARVEL_KEY_APP_VERSION = "APP_VERSION";
	public static final String ADMARVEL_PREF_TARGET_PARAMS = "TARGET_PARAMS";
	/**
	 * This is not final, so any code can change the interval at runtime, and every reader sees the
	 * same static value.
	 */
	public static int ADMARVEL_SECONDS_PER_AD = 30;
}
