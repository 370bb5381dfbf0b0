/*
 * Stand-in for the maker's user service interfaces (com.cytavel.user.service): the deposit service (BankDepositServiceImpl); callers use no member.
 */
package com.cytavel.user.service.services.deposit;

public interface IUserDepositService {
}
