package com.cytavel.userbundle.business.coupon.homepage;

import com.cytavel.adapter.compose.BaseView;

/**
 * The home page's promotion adapter, registered for BaseView under "homepage_promotion"; callers use no member.
 */
public class HomePageCouponStoreAdapterImp implements BaseView {
}
