/*
 * Stand-in for the maker's user service interfaces (com.cytavel.user.service): the clipboard pin code service (PinCodeServiceImpl); callers use no member.
 */
package com.cytavel.user.service.services.clip;

public interface IPinCodeService {
}
