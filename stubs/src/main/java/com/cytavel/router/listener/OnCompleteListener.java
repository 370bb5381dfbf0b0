/*
 * Stand-in for the maker's router library (com.cytavel.router): told whether a started request
 * reached a page (onSuccess) or not (onError with the result code, 404 for an unknown path).
 */
package com.cytavel.router.listener;

import com.cytavel.router.HelloUriRequest;

public interface OnCompleteListener {
    void onSuccess(HelloUriRequest request);

    void onError(HelloUriRequest request, int resultCode);
}
