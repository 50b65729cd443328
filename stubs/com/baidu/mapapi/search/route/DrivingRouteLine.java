/*
 * Stand-in for the Baidu search SDK's DrivingRouteLine: one driving route as its steps.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class DrivingRouteLine {
    private final List<DrivingStep> steps;

    DrivingRouteLine(List<DrivingStep> steps) {
        this.steps = steps;
    }

    public List<DrivingStep> getAllStep() {
        return steps;
    }

    /** One step: the points it passes and its heading in degrees clockwise from north (0..359). */
    public static class DrivingStep {
        private final List<LatLng> wayPoints;
        private final int direction;

        DrivingStep(List<LatLng> wayPoints, int direction) {
            this.wayPoints = wayPoints;
            this.direction = direction;
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }

        public int getDirection() {
            return direction;
        }
    }
}
