package com.cytavel.userbundle.remote.service.account;

import com.cytavel.user.service.services.account.IUserAccountService;

/**
 * The user module's account service, registered for IUserAccountService; callers use no member.
 */
public class AccountRemoteServiceImpl implements IUserAccountService {
}
