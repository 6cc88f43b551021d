// Stand-in for the Baidu map SDK's GeoCodeResult (forward geocoding is never requested, so it carries nothing).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
