/*
 * Stand-in for the Baidu search SDK's IndoorRouteResult: a listener parameter type; the stand-in
 * RoutePlanSearch plans driving routes only.
 */
package com.baidu.mapapi.search.route;

/**
 * Empty here, unlike the SDK's class, which extends SearchResult with an error code and routes.
 */
public class IndoorRouteResult {
}
