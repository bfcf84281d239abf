// Stand-in for Hyphenate's EMTextMessageBody: text content; see com/hyphenate/README.md.
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {
    private final String message;

    EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
