// Stand-in for Huawei HMS push's RemoteMessage (not served): used only as a type by the app.
package com.huawei.hms.push;

public class RemoteMessage {
}
