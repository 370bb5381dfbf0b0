package com.cytavel.platform.pages;

import com.cytavel.platform.service.mainpage.IMainSubPageRouterService;

/**
 * The main page's sub-page router service; callers use no member.
 */
public class MainSubPageRouterServiceImpl implements IMainSubPageRouterService {
}
