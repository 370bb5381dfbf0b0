/*
 * Stand-in for the maker's router library (com.cytavel.router): told the result code of a
 * handled request (200 when it was handled).
 */
package com.cytavel.router;

public interface HelloUriCallback {
    void onComplete(int resultCode);
}
