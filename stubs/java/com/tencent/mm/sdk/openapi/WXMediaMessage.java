// Stand-in for the WeChat (com.tencent.mm) open SDK, written for this project: the title, description, thumbnail and media object of a share, handed to WeChat as Intent extras.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	final IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public interface IMediaObject {
	}
}
