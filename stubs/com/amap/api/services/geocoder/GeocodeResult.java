// Stand-in for the AMap SDK's GeocodeResult (the answer to a forward geocode, which the app never asks for).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
