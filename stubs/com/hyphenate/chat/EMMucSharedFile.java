// Stand-in for Hyphenate's EMMucSharedFile: only named in a listener signature; see com/hyphenate/README.md.
package com.hyphenate.chat;

public class EMMucSharedFile {
    EMMucSharedFile() {
    }
}
