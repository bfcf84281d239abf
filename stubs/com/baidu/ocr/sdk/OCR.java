// Stand-in for Baidu OCR's client (not served): token always granted; ID card fields come from ocr.idcard.* system properties.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.Word;

public class OCR {
    private static OCR instance;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) instance = new OCR();
        return instance;
    }

    /**
     * ak and sk are ignored, and the listener is called at once on the calling thread with a fixed
     * token, whereas the SDK checks the keys with its server before it answers.
     */
    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        listener.onResult(new AccessToken("stand-in-token"));
    }

    /**
     * params, and the image it names, are never read: the fields come only from the system
     * properties, whereas the SDK recognises the given image.
     */
    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        String[] keys = {"name", "gender", "ethnic", "idNumber", "address", "expiryDate", "signDate", "issueAuthority"};
        Word[] words = new Word[keys.length];
        boolean any = false;
        for (int i = 0; i < keys.length; i++) {
            String value = System.getProperty("ocr.idcard." + keys[i]);
            if (value != null) {
                words[i] = new Word(value);
                any = true;
            }
        }
        // Answered on the main thread, as the app's listeners expect.
        Handler main = new Handler(Looper.getMainLooper());
        if (!any) {
            main.post(() -> listener.onError(new OCRError("no ID card fields recognised (no ocr.idcard.* property set)")));
            return;
        }
        main.post(() -> listener.onResult(new IDCardResult(words[0], words[1], words[2], words[3], words[4], words[5], words[6], words[7])));
    }
}
