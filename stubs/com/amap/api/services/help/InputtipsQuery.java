// Stand-in for the AMap SDK's InputtipsQuery (an input-tips request: keyword and city).
package com.amap.api.services.help;

public class InputtipsQuery {
    final String keyword;
    final String city;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword == null ? "" : keyword;
        this.city = city;
    }
}
