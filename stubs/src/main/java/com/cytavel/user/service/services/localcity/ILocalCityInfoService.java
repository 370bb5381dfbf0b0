/*
 * Stand-in for the maker's user service interfaces (com.cytavel.user.service): the local city service (LocalCityInfoServiceImpl); callers use no member.
 */
package com.cytavel.user.service.services.localcity;

public interface ILocalCityInfoService {
}
