package org.torbeza.fly2spot.LocationBasedService.extra;

/**
 * Values handed between screens: the page DroidWebViewActivity opens with its title, and the
 * user's last known position.
 */
public class AllConstants {
    public static String webUrl = "";
    public static String topTitle = "";
    public static String UPlat = "", UPlng = "";

    public static void setUPlat(String lat) {
        UPlat = lat;
    }

    public static void setUPlng(String lng) {
        UPlng = lng;
    }
}
