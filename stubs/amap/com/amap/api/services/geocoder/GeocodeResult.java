/*
 * Stand-in for the AMap map/location/search SDK (not the real SDK): only the members the app calls.
 * The device location comes from the system property "amap.location"; places come from the data file
 * named by "amap.places" (see services/core/PlaceData.java).
 */
package com.amap.api.services.geocoder;

/** Result of an address-to-point search (the app never asks for one). */
public class GeocodeResult {
}
