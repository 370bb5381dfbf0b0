/*
 * Stand-in for the maker's user service interfaces (com.cytavel.user.service): the user message service (MessageServiceImpl); callers use no member.
 */
package com.cytavel.user.service.services.message;

public interface IUserMessageService {
}
