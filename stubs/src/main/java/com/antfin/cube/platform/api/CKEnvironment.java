// Stand-in for the Cube card engine (com.antfin.cube), a native renderer no registry serves: the Cube engine's environment
package com.antfin.cube.platform.api;

public final class CKEnvironment {
    public static final String CUBE_VERSION = "0.0.0-standin";

    private CKEnvironment() {
    }

    public static String getCubeUaInfo() {
        return "Cube/" + CUBE_VERSION;
    }
}
