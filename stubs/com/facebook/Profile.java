// Stand-in for the Facebook SDK (com.facebook.Profile).
package com.facebook;

/** The signed-in user's cached profile. The stand-in caches none; it only keeps what is set. */
public final class Profile {

    private static volatile Profile current;

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }
}
