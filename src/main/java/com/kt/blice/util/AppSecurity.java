/*
 * RSA helpers that take a public key as a Base64 X.509 string. encryptData encrypts a string for
 * the server. verifyPurchase checks a SHA512withRSA signature over purchase data. Both build the
 * key through generatePublicKey. Key, Base64 and crypto errors become "" or false, so callers must
 * check for those values and not expect exceptions.
 */
package com.kt.blice.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class AppSecurity {

    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    /**
     * PKCS#1 v1.5 padding limits the plaintext to the key length in bytes minus 11. With a
     * 2048-bit key that is 256 − 11 = 245 bytes; longer data fails in doFinal, and encryptData
     * returns "".
     */
    private static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";
    private static final String SIGNATURE_ALGORITHM = "SHA512withRSA";

    /* 서버 RSA 공개키(Base64 X.509)로 data 암호화, Base64 문자열 반환 (실패 시 "") */
    public static String encryptData(String publicKey, String data) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, generatePublicKey(publicKey));
            // A null data throws NullPointerException, which neither catch clause handles.
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP gives one line with no line breaks.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }

    /* 원스토어 결제 데이터의 signature 를 라이선스 키로 검증 */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // TextUtils.isEmpty also treats null as empty, so null or missing inputs return false
        // before any crypto runs.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }

        try {
            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(generatePublicKey(base64PublicKey));
            sig.update(signedData.getBytes(StandardCharsets.UTF_8));
            // The signature must be over the UTF-8 bytes of signedData exactly as given. A
            // signature that is not valid Base64 throws IllegalArgumentException, which becomes
            // false.
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    private static PublicKey generatePublicKey(String base64PublicKey) throws GeneralSecurityException {
        // Bad Base64 throws IllegalArgumentException, and key bytes that are not X.509 RSA throw
        // InvalidKeySpecException. Both public methods catch these.
        byte[] decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
        return KeyFactory.getInstance(KEY_FACTORY_ALGORITHM).generatePublic(new X509EncodedKeySpec(decodedKey));
    }
}
