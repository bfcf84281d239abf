// Stand-in for Hyphenate's EMMessageBody: base of the message bodies; see com/hyphenate/README.md.
package com.hyphenate.chat;

public abstract class EMMessageBody {
    EMMessageBody() {
    }
}
