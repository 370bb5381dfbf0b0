package com.cytavel.atlas.business.main;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;
import com.cytavel.platform.service.bottomtab.BottomDotStyle;
import com.cytavel.platform.service.bottomtab.IBottomTabService;

/**
 * The home's bottom tab bar as a router service: a module's message count goes to the badge of
 * its tab on each open home (MainActivity).
 */
public class BottomTabServiceImpl implements IBottomTabService {
    @Override
    public void showMsgNumberByTag(String tag, int number, BottomDotStyle style) {
        for (Activity activity : ActivityUtils.getActivityList()) {
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).showMsgNumberByTag(tag, number, style);
            }
        }
    }
}
