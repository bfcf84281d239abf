// Stand-in for Hyphenate's EMPushType: the push channels the app can enable; see com/hyphenate/README.md.
package com.hyphenate.push;

public enum EMPushType { NORMAL, MIPUSH, HMSPUSH, VIVOPUSH }
