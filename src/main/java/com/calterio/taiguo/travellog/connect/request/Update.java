package com.calterio.taiguo.travellog.connect.request;

import com.calterio.taiguo.travellog.global.Global;

/**
 * The update check, carrying the app's own version.
 */
public class Update {
	public int getVer() {
		return Global.VER_CODE;
	}
}
