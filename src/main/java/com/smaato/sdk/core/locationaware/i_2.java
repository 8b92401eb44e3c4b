/*
 * Declares an enum whose only constant is IN, so values() has length one.
 */
package com.smaato.sdk.core.locationaware;

public enum i_2 {

    IN
}
