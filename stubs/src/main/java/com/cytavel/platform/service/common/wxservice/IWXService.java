/*
 * Stand-in for the maker's platform service interfaces (com.cytavel.platform.service): the
 * WeChat service (WxServiceImpl implements it); callers use no member.
 */
package com.cytavel.platform.service.common.wxservice;

public interface IWXService {
}
