/*
 * Empty class with no fields, methods or behaviour.
 */
package com.evrera.uaandroid.atyUtil;

public class ParkingLotUi {
}
