/*
 * Stand-in for the maker's platform service interfaces (com.cytavel.platform.service): the main
 * page's sub-page router (MainSubPageRouterServiceImpl implements it); callers use no member.
 */
package com.cytavel.platform.service.mainpage;

public interface IMainSubPageRouterService {
}
