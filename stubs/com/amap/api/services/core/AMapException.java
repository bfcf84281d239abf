// Stand-in for the AMap SDK's AMapException (search service error; holds the success code).
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
}
