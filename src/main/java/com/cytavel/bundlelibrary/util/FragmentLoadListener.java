/*
 * loadFragment calls this once its transaction is committed; that commit runs asynchronously.
 */
package com.cytavel.bundlelibrary.util;

import androidx.fragment.app.Fragment;

public interface FragmentLoadListener {
    void onFragmentLoaded(Fragment fragment);
}
