/*
 * Stand-in for the Baidu search SDK's GeoCodeResult: a listener parameter type; the stand-in
 * GeoCoder never answers with one.
 */
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
