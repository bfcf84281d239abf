/*
 * Receives Huawei HMS push callbacks and hands each one to a single JPush Huawei plugin instance.
 * A new token also goes to the EMClient chat server, so both push paths get it.
 */
package com.brivolor.android.modao.service;

import cn.jpush.android.service.PluginHuaweiPlatformsService;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.hyphenate.chat.EMClient;
import com.brivolor.android.modao.util.LogUtil;

public class MyHWPushService extends HmsMessageService {
     public final PluginHuaweiPlatformsService pushPlugin=new PluginHuaweiPlatformsService();
    @Override
    public void onNewToken(String s) {
        pushPlugin.onNewToken(s);
        LogUtil.e(">>huweitoken");
        // The same token is registered with the chat SDK so that it can route its own pushes
        // through HMS.
        EMClient.getInstance().sendHMSPushTokenToServer(s);
    }
    @Override
    public void onMessageReceived(RemoteMessage message) {
       pushPlugin.onMessageReceived(message);
    }
    @Override
    public void onMessageSent(String s) {
        pushPlugin.onMessageSent(s);

    }
    @Override
    public void onSendError(String s, Exception e) {
        pushPlugin.onSendError(s,e);
    }
    @Override
    public void onDeletedMessages() {
        pushPlugin.onDeletedMessages();
    }


}
