/*
 * Hashes text to a fixed-length string: SHA-256 over UTF-8 bytes gives 32 bytes, which Base64
 * writes as 44 characters ending in one '='.
 */
package galmetro.workflow.core;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import galmetro.workflow.core.fault.WorkflowException;

public final class HashHelper {

    private HashHelper() {
    }

    /**
     * The SHA-256 digest of the text's UTF-8 bytes, in Base64.
     */
    public static String generateStringHash(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must supply SHA-256, and wrapping keeps the checked exception
            // off callers' signatures. A null value throws NullPointerException earlier, at
            // getBytes.
            throw new WorkflowException(e);
        }
    }
}
