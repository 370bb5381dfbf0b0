package com.cytavel.bundlelibrary.util;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Shows, hides and loads fragments in a container; a fragment shown by class is tagged with the
 * class's canonical name, so a second show finds it again instead of adding a copy.
 */
public final class FragmentManagementUtil {
    private FragmentManagementUtil() {
    }

    public static Fragment showFragment(Context context, FragmentManager fragmentManager, int containerId, Class<? extends Fragment> fragmentClass, boolean addToBackStack) {
        String tag = fragmentClass.getCanonicalName();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragment == null) {
            fragment = fragmentManager.getFragmentFactory().instantiate(context.getClassLoader(), fragmentClass.getName());
            transaction.add(containerId, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
        return fragment;
    }

    public static Fragment a(Context context, FragmentManager fragmentManager, int containerId, Class<? extends Fragment> fragmentClass, boolean addToBackStack) {
        return showFragment(context, fragmentManager, containerId, fragmentClass, addToBackStack);
    }

    public static void a(FragmentManager fragmentManager, String tag) {
        hideFragment(fragmentManager, tag);
    }

    public static void hideFragment(FragmentManager fragmentManager, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null && !fragment.isHidden()) {
            fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Puts the fragment (with the bundle as its arguments) into the container, replacing what is
     * there or added on top, with the given animations when they are not -1 (reversed: exit and
     * enter swapped), then tells the listener.
     */
    public static void loadFragment(Context context, FragmentManager fragmentManager, int containerId, Fragment fragment, String tag, Bundle bundle, boolean addToBackStack, boolean replace, boolean reverseAnimation, int enterAnim, int exitAnim, FragmentLoadListener listener) {
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (enterAnim != -1 && exitAnim != -1) {
            if (reverseAnimation) {
                transaction.setCustomAnimations(exitAnim, enterAnim);
            } else {
                transaction.setCustomAnimations(enterAnim, exitAnim);
            }
        }
        if (replace) {
            transaction.replace(containerId, fragment, tag);
        } else {
            transaction.add(containerId, fragment, tag);
        }
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
        if (listener != null) {
            listener.onFragmentLoaded(fragment);
        }
    }
}
