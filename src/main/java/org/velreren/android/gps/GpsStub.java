/*
 * Declares an empty public class with no fields or methods.
 */
package org.velreren.android.gps;

public class GpsStub {

}
