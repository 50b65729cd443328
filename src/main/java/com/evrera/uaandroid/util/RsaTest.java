/*
 * Declares one static base64 method whose empty body does nothing.
 */
package com.evrera.uaandroid.util;

public class RsaTest {

    public static void base64(String arg) {
    }

}
