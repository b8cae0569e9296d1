/*
 * Stand-in for the maker's product tag of the analytics SDK, which can't be had here: the product
 * that DeviceAuthorizer signs in.
 */
package com.mob.commons;

public class ANALYSDK {
}
