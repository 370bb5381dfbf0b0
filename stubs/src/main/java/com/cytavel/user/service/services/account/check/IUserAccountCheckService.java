/*
 * Stand-in for the maker's user service interfaces (com.cytavel.user.service): the account check service (UserAccountCheckServiceImpl); callers use no member.
 */
package com.cytavel.user.service.services.account.check;

public interface IUserAccountCheckService {
}
