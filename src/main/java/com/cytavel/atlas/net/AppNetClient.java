package com.cytavel.atlas.net;

import com.cytavel.gateway.FetchManager;
import com.cytavel.gateway.enviroment.BizTypeEnum;

/**
 * The start's API client, on the auth gateway.
 */
public final class AppNetClient {
    private AppNetClient() {
    }

    public static <T> T create(Class<T> service) {
        return FetchManager.getInstance().createService(BizTypeEnum.AUTH.getBizType(), service);
    }
}
