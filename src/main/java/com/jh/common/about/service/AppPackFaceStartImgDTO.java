/*
 * Holds the face-style code, start-page URL and status code from the face lookup, next to the
 * fields inherited from ReturnInfo; GetFaceTask fills it from the reply text.
 */
package com.jh.common.about.service;

import com.jh.common.bean.ReturnInfo;

public class AppPackFaceStartImgDTO extends ReturnInfo {
	
	private short FaceStyle;
	private String StartPageUrl;
	private String StatusCode;

	public short getFaceStyle() {
		return FaceStyle;
	}

	public void setFaceStyle(short faceStyle) {
		FaceStyle = faceStyle;
	}

	public String getStartPageUrl() {
		return StartPageUrl;
	}

	public void setStartPageUrl(String startPageUrl) {
		StartPageUrl = startPageUrl;
	}

	public String getStatusCode() {
		return StatusCode;
	}

	public void setStatusCode(String statusCode) {
		StatusCode = statusCode;
	}
}
