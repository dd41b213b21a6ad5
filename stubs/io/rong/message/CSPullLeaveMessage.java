// Stand-in for the RongCloud IM SDK, which no public registry serves. Only the members the app calls;
// messages are kept and delivered in process, no IM server is reached.
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:CsPLM", flag = MessageTag.ISPERSISTED)
public class CSPullLeaveMessage extends MessageContent {
    private String content;

    public CSPullLeaveMessage(byte[] data) {
        super(data);
        content = JsonContent.read(data).optString("content", null);
    }

    public String getContent() {
        return content;
    }

    @Override
    public byte[] encode() {
        return JsonContent.encode("content", content);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
    }
}
