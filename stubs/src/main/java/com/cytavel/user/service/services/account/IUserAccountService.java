/*
 * Stand-in for the maker's user service interfaces (com.cytavel.user.service): the account service (AccountRemoteServiceImpl); callers use no member.
 */
package com.cytavel.user.service.services.account;

public interface IUserAccountService {
}
