/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package org.torbeza.fly2spot;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "org.torbeza.fly2spot.permission.C2D_MESSAGE";
    }
}
