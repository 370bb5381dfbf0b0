package com.cytavel.platform.services.wx;

import com.cytavel.platform.service.common.wxservice.IWXService;

/**
 * The WeChat service, registered for IWXService; callers use no member.
 */
public class WxServiceImpl implements IWXService {
}
