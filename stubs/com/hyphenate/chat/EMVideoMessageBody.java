// Stand-in for Hyphenate's EMVideoMessageBody: a video and its thumbnail (URLs are the local Uris); see com/hyphenate/README.md.
package com.hyphenate.chat;

import android.net.Uri;

public class EMVideoMessageBody extends EMFileMessageBody {
    private final String thumbnailUrl;

    EMVideoMessageBody(Uri video, Uri thumbnail) {
        super(video);
        this.thumbnailUrl = thumbnail == null ? null : thumbnail.toString();
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
