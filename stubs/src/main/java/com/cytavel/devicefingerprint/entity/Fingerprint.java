/*
 * Stand-in for the maker's device fingerprint SDK (com.cytavel.devicefingerprint.entity): one
 * fingerprint value.
 */
package com.cytavel.devicefingerprint.entity;

public class Fingerprint {
    private final String fingerprint;

    public Fingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public String getFingerprint() {
        return fingerprint;
    }
}
