/*
 * Stand-in for the maker's networking library (com.cytavel.networking.http.core): extra settings
 * for a Retrofit built by Fetch.createRetrofitWithConfig. The app sets none of them, so the
 * stand-in holds none.
 */
package com.cytavel.networking.http.core;

public class Config {
}
