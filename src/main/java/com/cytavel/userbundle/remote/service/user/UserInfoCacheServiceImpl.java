package com.cytavel.userbundle.remote.service.user;

import com.cytavel.user.service.services.cache.IUserInfoCacheService;

/**
 * The user module's user info cache service, registered for IUserInfoCacheService; callers use no member.
 */
public class UserInfoCacheServiceImpl implements IUserInfoCacheService {
}
