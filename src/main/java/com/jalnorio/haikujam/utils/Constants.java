/*
 * Holds one public, non-final static string used as an event key.
 */
package com.jalnorio.haikujam.utils;

public class Constants {

    public static String eventKey = "TedX_Video_Tapped_Once";
}
