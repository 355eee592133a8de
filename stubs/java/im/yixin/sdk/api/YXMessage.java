// Stand-in for the Yixin (im.yixin) open SDK, written for this project: the title, description, thumbnail and data of a share, handed to Yixin as Intent extras.
package im.yixin.sdk.api;

public class YXMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	final YXMessageData messageData;

	public YXMessage(YXMessageData messageData) {
		this.messageData = messageData;
	}

	public interface YXMessageData {
	}
}
