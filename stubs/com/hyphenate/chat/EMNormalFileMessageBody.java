// Stand-in for Hyphenate's EMNormalFileMessageBody: a plain file attachment; see com/hyphenate/README.md.
package com.hyphenate.chat;

import android.net.Uri;

public class EMNormalFileMessageBody extends EMFileMessageBody {
    EMNormalFileMessageBody(Uri file) {
        super(file);
    }
}
