package com.cytavel.userbundle.remote.service.localcity;

import com.cytavel.user.service.services.localcity.ILocalCityInfoService;

/**
 * The user module's local city service, registered for ILocalCityInfoService; callers use no member.
 */
public class LocalCityInfoServiceImpl implements ILocalCityInfoService {
}
