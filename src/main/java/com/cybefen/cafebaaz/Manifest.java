/*
 * Holds the app's custom permission name strings for push messages and map reception.
 */
package com.cybefen.cafebaaz;

public final class Manifest 
{
    public static final class permission 
    {
        public static final String C2D_MESSAGE="com.cybefen.cafebaaz.push.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.cybefen.cafebaaz.permission.MAPS_RECEIVE";
    }
}
