/*
 * Declares an empty utility class with no fields or methods.
 */
package com.quabezo.zdxbisdk.utils;

public class BiUtils {

}
