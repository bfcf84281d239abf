// Stand-in for Hyphenate's EMConnectionListener: connection events (the in-memory stand-in never disconnects); see com/hyphenate/README.md.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int errorCode);
}
