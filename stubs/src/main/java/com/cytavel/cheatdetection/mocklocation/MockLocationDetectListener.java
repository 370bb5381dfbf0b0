/*
 * Stand-in for the maker's cheat detection SDK (com.cytavel.cheatdetection.mocklocation): told
 * when a mocked location is seen.
 */
package com.cytavel.cheatdetection.mocklocation;

public interface MockLocationDetectListener {
    void onMockLocationDetected();
}
