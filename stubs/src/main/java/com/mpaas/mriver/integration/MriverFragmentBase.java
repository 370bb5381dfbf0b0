// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: the fragment that hosts an app inside another activity
package com.mpaas.mriver.integration;

import androidx.fragment.app.Fragment;

public class MriverFragmentBase extends Fragment {
    public static class Main extends MriverFragmentBase {
    }
}
