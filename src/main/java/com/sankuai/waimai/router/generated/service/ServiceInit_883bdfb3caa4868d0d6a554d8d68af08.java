/*
 * Registers user, account, payment, messaging and platform implementations with the router's
 * ServiceLoader so they can later be found by interface and key. The single method a() makes one
 * ServiceLoader.put call per binding, passing the interface, a string key, the implementing class
 * and a boolean flag. Only class literals are passed, so no instances are built here. Most keys
 * repeat the implementing class's full name, but four are short strings, so a lookup must use the
 * exact key written here. Three bindings pass true as the last argument: the local-city service
 * and the two account services.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.adapter.compose.BaseView;
import com.cytavel.platform.pages.MainSubPageRouterServiceImpl;
import com.cytavel.platform.service.account.IAccountService;
import com.cytavel.platform.service.common.wxservice.IWXService;
import com.cytavel.platform.service.mainpage.IMainSubPageRouterService;
import com.cytavel.platform.services.HelloAccountServiceImpl;
import com.cytavel.platform.services.wx.WxServiceImpl;
import com.cytavel.routerprotocol.service.IModule;
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler;
import com.cytavel.user.service.IUserLoadAdvertService;
import com.cytavel.user.service.IUserModuleService;
import com.cytavel.user.service.services.account.IUserAccountService;
import com.cytavel.user.service.services.account.check.IUserAccountCheckService;
import com.cytavel.user.service.services.cache.IUserInfoCacheService;
import com.cytavel.user.service.services.clip.IPinCodeService;
import com.cytavel.user.service.services.deposit.IUserDepositService;
import com.cytavel.user.service.services.exceptiontips.IExceptionTipsService;
import com.cytavel.user.service.services.localcity.ILocalCityInfoService;
import com.cytavel.user.service.services.message.IUserMessageService;
import com.cytavel.user.service.services.pay.IPayService;
import com.cytavel.user.service.services.walletb.IBWalletPageService;
import com.cytavel.userbundle.UserModule;
import com.cytavel.userbundle.business.clip.PinCodeDialogHandler;
import com.cytavel.userbundle.business.coupon.homepage.HomePageCouponStoreAdapterImp;
import com.cytavel.userbundle.remote.LoadAdvertServiceImpl;
import com.cytavel.userbundle.remote.UserModuleServiceImpl;
import com.cytavel.userbundle.remote.clip.PinCodeServiceImpl;
import com.cytavel.userbundle.remote.service.account.AccountRemoteServiceImpl;
import com.cytavel.userbundle.remote.service.account.check.UserAccountCheckServiceImpl;
import com.cytavel.userbundle.remote.service.bankdeposiit.BankDepositServiceImpl;
import com.cytavel.userbundle.remote.service.exceptiontips.ExceptionTipsServiceImpl;
import com.cytavel.userbundle.remote.service.localcity.LocalCityInfoServiceImpl;
import com.cytavel.userbundle.remote.service.message.MessageServiceImpl;
import com.cytavel.userbundle.remote.service.pay.UserPayServiceImpl;
import com.cytavel.userbundle.remote.service.user.UserInfoCacheServiceImpl;
import com.cytavel.userbundle.remote.service.walletpage.BWalletPageServiceImpl;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_883bdfb3caa4868d0d6a554d8d68af08 {

    /**
     * Binds eighteen interfaces, each exactly once, so no interface-and-key pair repeats in this
     * file. Lookups of these bindings depend on this method having run first.
     */
    public static void a() {
        // The key is plain text that copies the class name, so moving or renaming the
        // implementation does not update it; it has to be edited by hand to match.
        ServiceLoader.put(IUserMessageService.class,
                "com.cytavel.userbundle.remote.service.message.MessageServiceImpl",
                MessageServiceImpl.class,
                false
        );
        ServiceLoader.put(IUserDepositService.class,
                "com.cytavel.userbundle.remote.service.bankdeposiit.BankDepositServiceImpl",
                BankDepositServiceImpl.class,
                false
        );
        ServiceLoader.put(IUserAccountCheckService.class,
                "com.cytavel.userbundle.remote.service.account.check.UserAccountCheckServiceImpl",
                UserAccountCheckServiceImpl.class,
                false
        );
        ServiceLoader.put(IWXService.class,
                "com.cytavel.platform.services.wx.WxServiceImpl",
                WxServiceImpl.class,
                false
        );
        ServiceLoader.put(IExceptionTipsService.class,
                "com.cytavel.userbundle.remote.service.exceptiontips.ExceptionTipsServiceImpl",
                ExceptionTipsServiceImpl.class,
                false
        );
        ServiceLoader.put(IPayService.class,
                "com.cytavel.userbundle.remote.service.pay.UserPayServiceImpl",
                UserPayServiceImpl.class,
                false
        );
        // A short key instead of the class name: anything that fetches IUserModuleService by key
        // must pass this exact string.
        ServiceLoader.put(IUserModuleService.class,
                "USERModuleServiceImplKey",
                UserModuleServiceImpl.class,
                false
        );
        ServiceLoader.put(IUserInfoCacheService.class,
                "com.cytavel.userbundle.remote.service.user.UserInfoCacheServiceImpl",
                UserInfoCacheServiceImpl.class,
                false
        );
        // BaseView is bound under homepage_promotion to the home-page coupon adapter, so this view
        // is found by that key rather than by a class name.
        ServiceLoader.put(BaseView.class,
                "homepage_promotion",
                HomePageCouponStoreAdapterImp.class,
                false
        );
        ServiceLoader.put(IPinCodeService.class,
                "com.cytavel.userbundle.remote.clip.PinCodeServiceImpl",
                PinCodeServiceImpl.class,
                false
        );
        ServiceLoader.put(IBWalletPageService.class,
                "com.cytavel.userbundle.remote.service.walletpage.BWalletPageServiceImpl",
                BWalletPageServiceImpl.class,
                false
        );
        // Another short key; it must match the string used at lookup time.
        ServiceLoader.put(IUserLoadAdvertService.class,
                "LoadAdvertServiceImplKey",
                LoadAdvertServiceImpl.class,
                false
        );
        // true as the last argument. Together with the two account bindings below, these are the
        // only three true entries in this file.
        ServiceLoader.put(ILocalCityInfoService.class,
                "com.cytavel.userbundle.remote.service.localcity.LocalCityInfoServiceImpl",
                LocalCityInfoServiceImpl.class,
                true
        );
        ServiceLoader.put(IUserAccountService.class,
                "com.cytavel.userbundle.remote.service.account.AccountRemoteServiceImpl",
                AccountRemoteServiceImpl.class,
                true
        );
        // The key and the class name do not match here, so search for the key, not the class, when
        // tracing who uses this handler.
        ServiceLoader.put(IHomeDialogHandler.class,
                "helloCommand",
                PinCodeDialogHandler.class,
                false
        );
        // IModule is also bound in the pet business registrations under a different key, so it has
        // more than one implementation, told apart by key.
        ServiceLoader.put(IModule.class,
                "com.cytavel.userbundle.UserModule",
                UserModule.class,
                false
        );
        ServiceLoader.put(IAccountService.class,
                "com.cytavel.platform.services.HelloAccountServiceImpl",
                HelloAccountServiceImpl.class,
                true
        );
        ServiceLoader.put(IMainSubPageRouterService.class,
                "com.cytavel.platform.pages.MainSubPageRouterServiceImpl",
                MainSubPageRouterServiceImpl.class,
                false
        );
    }

}
