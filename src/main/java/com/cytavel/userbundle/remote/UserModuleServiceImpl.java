package com.cytavel.userbundle.remote;

import com.cytavel.user.service.IUserModuleService;

/**
 * The user module's service, registered for IUserModuleService; callers use no member.
 */
public class UserModuleServiceImpl implements IUserModuleService {
}
