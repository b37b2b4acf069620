/*
 * Verifies a purchase signature through one static call. The key text is first turned into an RSA
 * public key, and only then are the data's UTF-8 bytes checked against the decoded signature. A
 * bad key and a bad signature therefore fail in different ways: the key throws, the signature
 * returns false.
 */
package app.billing;

import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/** Checks a purchase's signature (SHA1withRSA) against the app's billing public key. */
public final class RsaVerifier {
    /**
     * Only the static method is used; no instances can be made.
     */
    private RsaVerifier() {
    }

    /**
     * True when signature is signedData's signature by the key. The key is Base64 of an X.509 RSA
     * public key; a key that can't be read is an IOException. A signature that can't be read or
     * doesn't match is false.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        PublicKey key;
        try {
            // Base64.decode throws IllegalArgumentException on malformed text, which is why that
            // exception is caught along with key-spec errors.
            byte[] encoded = Base64.decode(base64PublicKey, Base64.DEFAULT);
            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            throw new IOException("Unreadable public key", e);
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The data is hashed as UTF-8 bytes, so the signer must have signed the same string in
            // that encoding.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            // Here an undecodable signature, a missing algorithm or a verify error yields false,
            // unlike the key step above, which throws.
            return false;
        }
    }
}
