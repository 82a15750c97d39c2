/*
 * Declares one constant, the app's C2D_MESSAGE permission name.
 */
package com.welneren;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.welneren.permission.C2D_MESSAGE";
    }
}
