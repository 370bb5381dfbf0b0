package com.cytavel.userbundle.environment;

/**
 * Addresses of the user module's H5 pages.
 */
public final class UserH5Helper {
    private static final String H5_BASE = "https://m.petapp.example/user/";

    private UserH5Helper() {
    }

    public static String getUrl(String page) {
        return H5_BASE + page;
    }
}
