package com.obdaro.bean;

import java.util.List;

/** The notes of a version, shown in the update dialog. */
public class UpdateDialogBean {

	private String versionNumber;
	private String updateTime;
	private List<String> updateContents;

	public String getVersionNumber() {
		return versionNumber;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public List<String> getUpdateContents() {
		return updateContents;
	}
}
