/*
 * Stand-in for the maker's user service interfaces (com.cytavel.user.service): the exception tips service (ExceptionTipsServiceImpl); callers use no member.
 */
package com.cytavel.user.service.services.exceptiontips;

public interface IExceptionTipsService {
}
