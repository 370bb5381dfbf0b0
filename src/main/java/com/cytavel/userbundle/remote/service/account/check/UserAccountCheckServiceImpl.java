package com.cytavel.userbundle.remote.service.account.check;

import com.cytavel.user.service.services.account.check.IUserAccountCheckService;

/**
 * The user module's account check service, registered for IUserAccountCheckService; callers use no member.
 */
public class UserAccountCheckServiceImpl implements IUserAccountCheckService {
}
