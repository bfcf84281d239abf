// Stand-in for Hyphenate's EMVoiceMessageBody: a voice recording and its length in seconds; see com/hyphenate/README.md.
package com.hyphenate.chat;

import android.net.Uri;

public class EMVoiceMessageBody extends EMFileMessageBody {
    private final int length;

    EMVoiceMessageBody(Uri voice, int length) {
        super(voice);
        this.length = length;
    }

    public int getLength() {
        return length;
    }
}
