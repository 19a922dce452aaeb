package com.evtanix.store.util;

/**
 * Imported by HomePageActivity but unused; requests use the platform's default trust managers.
 */
public final class SSLTrustManager {
}
