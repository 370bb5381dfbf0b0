/*
 * Stand-in for the maker's user service interfaces (com.cytavel.user.service): the user pay service (UserPayServiceImpl); callers use no member.
 */
package com.cytavel.user.service.services.pay;

public interface IPayService {
}
