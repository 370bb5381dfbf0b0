package com.cytavel.userbundle.business.clip;

import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler;

/**
 * The home dialog handler for clipboard pin codes, registered under "helloCommand"; callers use no member.
 */
public class PinCodeDialogHandler implements IHomeDialogHandler {
}
