package com.torsalia.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the update service: Version is the version code as text.
 */
public class UpgradeData {
	@SerializedName("version")
	public String Version;
	@SerializedName("changelog")
	public String ChangeLog;
	@SerializedName("installUrl")
	public String InstallUrl;
}
