/*
 * Stand-in for the maker's networking library (com.cytavel.networking.http.core): where a
 * Retrofit built by Fetch sends its calls. url() is read again for every call, so a changed
 * environment takes effect on clients already built; onTestFailed() is told when a call could
 * not reach that url.
 */
package com.cytavel.networking.http.core;

public interface NetworkingProvider {
    String url();

    void onTestFailed();
}
