/*
 * Stand-in for the maker's user service interfaces (com.cytavel.user.service): the user info cache service (UserInfoCacheServiceImpl); callers use no member.
 */
package com.cytavel.user.service.services.cache;

public interface IUserInfoCacheService {
}
