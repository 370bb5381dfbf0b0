package com.cytavel.userbundle.remote.service.bankdeposiit;

import com.cytavel.user.service.services.deposit.IUserDepositService;

/**
 * The user module's deposit service, registered for IUserDepositService; callers use no member.
 */
public class BankDepositServiceImpl implements IUserDepositService {
}
