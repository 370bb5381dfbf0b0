/*
 * Registers the pet live-feed fragments and tab services with the router's ServiceLoader. Six
 * block fragments share IPetBlockService and two fragments share IPetTabService, each told apart
 * by a key equal to its full class name. The home tab entry uses IHomePageRegisterTabService,
 * which the other registration files also bind under different keys.
 */
package com.sankuai.waimai.router.generated.service;

import com.hello.pet.livefeed.PetHomeBaseFragment;
import com.hello.pet.livefeed.PetHomeBlockPageRegisterTabServiceImpl;
import com.hello.pet.livefeed.PetLiveTabService;
import com.hello.pet.livefeed.fragment.PetRecommendFragment;
import com.hello.pet.livefeed.fragment.PetSubscribeFragment;
import com.hello.pet.livefeed.fragment.block.PetCrowdFundingFragment;
import com.hello.pet.livefeed.fragment.block.PetLiveBlockFragment;
import com.hello.pet.livefeed.fragment.block.PetPictureBlockFragment;
import com.hello.pet.livefeed.fragment.block.PetRecommendLiveBlockFragment;
import com.hello.pet.livefeed.fragment.block.PetSinglePictureBlockFragment;
import com.hello.pet.livefeed.fragment.block.PetVideoBlockFragment;
import com.hello.pet.livefeed.fragment.service.IPetBlockService;
import com.hello.pet.livefeed.fragment.service.IPetTabService;
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_cf778a03a11973f0bde67d84c482fb5d {

    /**
     * Makes ten put calls and returns nothing. Only PetHomeBaseFragment, under pet_live_home,
     * passes true.
     */
    public static void a() {
        // This is the first of six IPetBlockService bindings. Because they share one interface,
        // the key is the only thing that separates them, so each key must stay unique within this
        // interface.
        ServiceLoader.put(IPetBlockService.class,
                "com.hello.pet.livefeed.fragment.block.PetPictureBlockFragment",
                PetPictureBlockFragment.class,
                false
        );
        ServiceLoader.put(IPetBlockService.class,
                "com.hello.pet.livefeed.fragment.block.PetCrowdFundingFragment",
                PetCrowdFundingFragment.class,
                false
        );
        ServiceLoader.put(IPetBlockService.class,
                "com.hello.pet.livefeed.fragment.block.PetSinglePictureBlockFragment",
                PetSinglePictureBlockFragment.class,
                false
        );
        ServiceLoader.put(IPetBlockService.class,
                "com.hello.pet.livefeed.fragment.block.PetVideoBlockFragment",
                PetVideoBlockFragment.class,
                false
        );
        ServiceLoader.put(IPetBlockService.class,
                "com.hello.pet.livefeed.fragment.block.PetRecommendLiveBlockFragment",
                PetRecommendLiveBlockFragment.class,
                false
        );
        ServiceLoader.put(IPetBlockService.class,
                "com.hello.pet.livefeed.fragment.block.PetLiveBlockFragment",
                PetLiveBlockFragment.class,
                false
        );
        // This is the only binding in this file with a short key and with true as the last
        // argument.
        ServiceLoader.put(PetLiveTabService.class,
                "pet_live_home",
                PetHomeBaseFragment.class,
                true
        );
        ServiceLoader.put(IHomePageRegisterTabService.class,
                "com.hello.pet.livefeed.PetHomeBlockPageRegisterTabServiceImpl",
                PetHomeBlockPageRegisterTabServiceImpl.class,
                false
        );
        // IPetTabService has two implementations here, the subscribe and recommend fragments, both
        // keyed by full class name.
        ServiceLoader.put(IPetTabService.class,
                "com.hello.pet.livefeed.fragment.PetSubscribeFragment",
                PetSubscribeFragment.class,
                false
        );
        ServiceLoader.put(IPetTabService.class,
                "com.hello.pet.livefeed.fragment.PetRecommendFragment",
                PetRecommendFragment.class,
                false
        );
    }

}
