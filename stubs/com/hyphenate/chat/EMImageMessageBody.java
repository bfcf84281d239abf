// Stand-in for Hyphenate's EMImageMessageBody: an image attachment; see com/hyphenate/README.md.
package com.hyphenate.chat;

import android.net.Uri;

public class EMImageMessageBody extends EMFileMessageBody {
    EMImageMessageBody(Uri image) {
        super(image);
    }
}
