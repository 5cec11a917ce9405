/* Stand-in for Google Play services' GooglePlayServicesRepairableException (an AAR); the project
 * only catches it. */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
