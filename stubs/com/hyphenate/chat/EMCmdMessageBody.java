// Stand-in for Hyphenate's EMCmdMessageBody: a command action; toString() prints cmd:"<action>", which listeners match on; see com/hyphenate/README.md.
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {
    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }

    @Override
    public String toString() {
        return "cmd:\"" + action + "\"";
    }
}
