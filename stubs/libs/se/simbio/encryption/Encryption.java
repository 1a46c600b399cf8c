// Stands in for se.simbio.encryption.Encryption 2.0.x (not served): AES with a PBKDF2 key from javax.crypto, Base64 from android.util.
package se.simbio.encryption;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts only: unlike the library, this stub has no decrypt and no getDefault factory.
 */
public class Encryption {
    private final Builder builder;

    private Encryption(Builder builder) {
        this.builder = builder;
    }

    public String encrypt(String data) throws GeneralSecurityException, UnsupportedEncodingException {
        if (data == null) {
            return null;
        }
        Cipher cipher = Cipher.getInstance(builder.algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(), builder.ivParameterSpec, builder.secureRandom);
        return Base64.encodeToString(cipher.doFinal(data.getBytes(builder.charsetName)), builder.base64Mode);
    }

    public void encryptAsync(final String data, final Callback callback) {
        if (callback == null) {
            return;
        }
        new Thread(() -> {
            try {
                String encrypted = encrypt(data);
                if (encrypted == null) {
                    callback.onError(new Exception("Encrypt return null, it normally occurs when you send a null data"));
                } else {
                    callback.onSuccess(encrypted);
                }
            } catch (Exception e) {
                callback.onError(e);
            }
        }).start();
    }

    private SecretKey secretKey() throws GeneralSecurityException, UnsupportedEncodingException {
        MessageDigest digest = MessageDigest.getInstance(builder.digestAlgorithm);
        char[] hashedKey = Base64.encodeToString(digest.digest(builder.key.getBytes(builder.charsetName)), Base64.NO_PADDING).toCharArray();
        PBEKeySpec spec = new PBEKeySpec(hashedKey, builder.salt.getBytes(builder.charsetName), builder.iterationCount, builder.keyLength);
        SecretKey derived = SecretKeyFactory.getInstance(builder.secretKeyType).generateSecret(spec);
        return new SecretKeySpec(derived.getEncoded(), builder.keyAlgorithm);
    }

    public interface Callback {
        void onSuccess(String result);

        void onError(Exception exception);
    }

    /**
     * Fields start unset, as with the library's plain new Builder(); this stub has no
     * getDefaultBuilder, so everything encrypt() and build() read must be set by hand.
     */
    public static class Builder {
        private byte[] iv;
        private String key;
        private String salt;
        private int keyLength;
        private String keyAlgorithm;
        private String charsetName;
        private int iterationCount;
        private String digestAlgorithm;
        private int base64Mode;
        private String algorithm;
        private String secureRandomAlgorithm;
        private String secretKeyType;
        private SecureRandom secureRandom;
        private IvParameterSpec ivParameterSpec;

        public Encryption build() throws NoSuchAlgorithmException {
            secureRandom = SecureRandom.getInstance(secureRandomAlgorithm);
            ivParameterSpec = new IvParameterSpec(iv);
            return new Encryption(this);
        }

        public Builder setIv(byte[] iv) {
            this.iv = iv;
            return this;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setSalt(String salt) {
            this.salt = salt;
            return this;
        }

        public Builder setKeyLength(int keyLength) {
            this.keyLength = keyLength;
            return this;
        }

        public Builder setKeyAlgorithm(String keyAlgorithm) {
            this.keyAlgorithm = keyAlgorithm;
            return this;
        }

        public Builder setCharsetName(String charsetName) {
            this.charsetName = charsetName;
            return this;
        }

        public Builder setIterationCount(int iterationCount) {
            this.iterationCount = iterationCount;
            return this;
        }

        public Builder setDigestAlgorithm(String digestAlgorithm) {
            this.digestAlgorithm = digestAlgorithm;
            return this;
        }

        public Builder setBase64Mode(int base64Mode) {
            this.base64Mode = base64Mode;
            return this;
        }

        public Builder setAlgorithm(String algorithm) {
            this.algorithm = algorithm;
            return this;
        }

        public Builder setSecureRandomAlgorithm(String secureRandomAlgorithm) {
            this.secureRandomAlgorithm = secureRandomAlgorithm;
            return this;
        }

        public Builder setSecretKeyType(String secretKeyType) {
            this.secretKeyType = secretKeyType;
            return this;
        }
    }
}
