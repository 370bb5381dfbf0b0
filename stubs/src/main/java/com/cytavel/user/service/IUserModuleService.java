/*
 * Stand-in for the maker's user service interfaces (com.cytavel.user.service): the user module's service (UserModuleServiceImpl); callers use no member.
 */
package com.cytavel.user.service;

public interface IUserModuleService {
}
