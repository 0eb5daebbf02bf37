package com.calterio.taiguo.travellog.global;

/**
 * The app's version, as the manifest gives it.
 */
public class Global {
	public static final String VER_NAME = "1.0";
	public static final int VER_CODE = 1;
}
