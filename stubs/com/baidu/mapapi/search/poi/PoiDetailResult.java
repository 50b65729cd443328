/*
 * Stand-in for the Baidu search SDK's PoiDetailResult: a listener parameter type; the stand-in search
 * never answers with one.
 */
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
