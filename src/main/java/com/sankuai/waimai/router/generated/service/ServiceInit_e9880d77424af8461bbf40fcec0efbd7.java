/*
 * Registers the pet business module, its main fragment and its home cards with the router's
 * ServiceLoader. HelloPetModule is bound under four interfaces, all with the same class-name key
 * and true as the last argument, so one class serves as lazy module, configuration updater,
 * home-page loader and module. PetMainFragment is bound twice under pet_fragment_main, and three
 * ICard classes are keyed by short card names.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.bundlelibrary.business.fragments.BaseFragment;
import com.cytavel.library.lego.protocol.ICard;
import com.cytavel.routerprotocol.ILazyModule;
import com.cytavel.routerprotocol.service.IModule;
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService;
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService;
import com.pet.business.HelloPetModule;
import com.pet.business.main.PetMainFragment;
import com.pet.business.main.card.FriendSortCard;
import com.pet.business.main.card.PetLiveBannerCard;
import com.pet.business.main.card.PureSingleLayoutTest;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_e9880d77424af8461bbf40fcec0efbd7 {

    /**
     * Makes nine put calls. A key repeats only across different interfaces, never within one.
     */
    public static void a() {
        ServiceLoader.put(ILazyModule.class,
                "com.pet.business.HelloPetModule",
                HelloPetModule.class,
                true
        );
        // The keys testLego, pet_home_rank and pet_home_liveplayer are all that separate the three
        // card classes bound to ICard.
        ServiceLoader.put(ICard.class,
                "testLego",
                PureSingleLayoutTest.class,
                false
        );
        ServiceLoader.put(ICard.class,
                "pet_home_rank",
                FriendSortCard.class,
                false
        );
        ServiceLoader.put(ICard.class,
                "pet_home_liveplayer",
                PetLiveBannerCard.class,
                false
        );
        ServiceLoader.put(IActionUpdateConfiguration.class,
                "com.pet.business.HelloPetModule",
                HelloPetModule.class,
                true
        );
        // The same key is used again for BaseFragment below, so the fragment can be reached
        // through either interface.
        ServiceLoader.put(IHomePageRegisterTabService.class,
                "pet_fragment_main",
                PetMainFragment.class,
                false
        );
        ServiceLoader.put(IHomePageLoadService.class,
                "com.pet.business.HelloPetModule",
                HelloPetModule.class,
                true
        );
        ServiceLoader.put(BaseFragment.class,
                "pet_fragment_main",
                PetMainFragment.class,
                false
        );
        ServiceLoader.put(IModule.class,
                "com.pet.business.HelloPetModule",
                HelloPetModule.class,
                true
        );
    }

}
