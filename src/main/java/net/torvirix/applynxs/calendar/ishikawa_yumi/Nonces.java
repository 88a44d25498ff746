/*
 * Draws random 64-bit nonces and remembers each one in a static set until removeNonce drops it.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import java.security.SecureRandom;
import java.util.HashSet;

/**
 * Nonces sent with the store's purchase information requests.
 */
final class Nonces {
    private static final SecureRandom random = new SecureRandom();
    private static final HashSet<Long> known = new HashSet<Long>();

    static long nextNonce() {
        long nonce = random.nextLong();
        known.add(nonce);
        return nonce;
    }

    /**
     * Removing a value the set never held does nothing.
     */
    static void removeNonce(long nonce) {
        known.remove(nonce);
    }
}
