/*
 * Binds PetVirtualCatFragment to IHomePageRegisterTabService under its full class name, adding one
 * more home tab beside those bound in the other registration files.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService;
import com.pet.virtual.main.PetVirtualCatFragment;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_fa4e8b03046058da90ed5d6cedbf5bda {

    public static void a() {
        ServiceLoader.put(IHomePageRegisterTabService.class,
                "com.pet.virtual.main.PetVirtualCatFragment",
                PetVirtualCatFragment.class,
                false
        );
    }

}
