/*
 * Holds this package's custom permission names as string constants in the nested permission class.
 */
package com.lornebex;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.lornebex.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.lornebex.permission.MAPS_RECEIVE";
    }
}
