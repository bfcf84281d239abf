// Stand-in for Hyphenate's EMFileMessageBody: a file attachment; nothing is uploaded, so the remote URL is the local Uri; see com/hyphenate/README.md.
package com.hyphenate.chat;

import android.net.Uri;

public abstract class EMFileMessageBody extends EMMessageBody {
    private final String localUrl;
    private final String remoteUrl;

    EMFileMessageBody(Uri file) {
        String scheme = file == null ? null : file.getScheme();
        this.localUrl = file == null ? null : scheme == null || "file".equals(scheme) ? file.getPath() : file.toString();
        this.remoteUrl = file == null ? null : file.toString();
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }
}
