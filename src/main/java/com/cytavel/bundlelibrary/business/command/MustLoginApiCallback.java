package com.cytavel.bundlelibrary.business.command;

import com.cytavel.corebundle.net.command.inter.ApiCallback;

/**
 * An ApiCallback for calls that need a logged-in user: told when the token is missing or invalid.
 */
public interface MustLoginApiCallback<Result> extends ApiCallback<Result> {
    void notLoginOrTokenInvalidError();
}
