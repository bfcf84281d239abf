// Stand-in for Baidu OCR's access token (not served).
package com.baidu.ocr.sdk.model;

public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "AccessToken{" + token + "}";
    }
}
