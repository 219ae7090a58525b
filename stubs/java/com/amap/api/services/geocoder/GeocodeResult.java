// Stands in for AMap's GeocodeResult (the app never asks for forward geocoding).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
