/*
 * Turns a password into a 128-bit key and decrypts byte arrays with it. deriveKey takes the MD5 of
 * the password as lowercase hex and uses those hex characters as the PBKDF2 password. It uses the
 * MD5 of that hex string's UTF-8 bytes as the salt, then hands both to generateKey, which runs
 * PBKDF2 with HMAC-SHA1 and caches the result in the key field. decrypt takes such a key, relabels
 * its raw bytes as an AES key and decrypts the whole input in one call. Because the salt is
 * computed from the password, the same password always yields the same key.
 */
package hindi.gk.preparation.ExamTest;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AesPasswordDecryptor {

    /**
     * Used both as the SecretKeySpec algorithm name and as the whole Cipher transformation, so
     * mode and padding are whatever the provider chooses for a bare "AES".
     */
    private static String algorithm = "AES";

    private String fileName = "Enc_File.txt";
	/**
	 * Holds the last key produced by generateKey; decrypt does not read it and uses its own
	 * parameter instead.
	 */
	private SecretKey key = null;

    public SecretKey deriveKey(String password) throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeySpecException {
        // Hex-encoded MD5 of the password is used as the PBKDF2 password
        char[] md5DigestChars = md5Hex(password);
        // byte array needed as PBEKeySpec parameter
        byte[] md5DigestBytes = new String(md5DigestChars).getBytes("UTF-8");
        // MD5 digest of the hex string is used as salt
        MessageDigest md = MessageDigest.getInstance("MD5");
        // The input is the 32 hex characters, so the salt is the 16-byte MD5 of that text.
        byte[] saltMd5DigestBytes = md.digest(md5DigestBytes);
        return generateKey(md5DigestChars, saltMd5DigestBytes);
    }

    SecretKey generateKey(char[] password, byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Number of PBKDF2 hardening rounds to use. Larger values increase
        // computation time.
        final int iterations = 500;

        // Generate a 128-bit key
        final int outputKeyLength = 128;

        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        // The length is in bits, so the key is 16 bytes, which suits AES-128.
        KeySpec keySpec = new PBEKeySpec(password, salt, iterations, outputKeyLength);
        key = secretKeyFactory.generateSecret(keySpec);
		return key;
    }

    public byte[] decrypt(SecretKey key, byte[] encryptedBytes) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Get key bytes
        byte[] dKey = key.getEncoded();

        // The factory's key is labelled with the PBKDF2 algorithm name; copying its bytes into a
        // SecretKeySpec labels them "AES" so the AES cipher accepts them.
        Key key2 = new SecretKeySpec(dKey, 0, dKey.length, algorithm);
        // Use key to decrypt cipher text
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.DECRYPT_MODE, key2);

        // A wrong key or malformed input ends in one of the declared exceptions rather than a
        // result.
        return cipher.doFinal(encryptedBytes);
    }

    char[] md5Hex(String message) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] md5Bytes = message.getBytes("UTF-8");
        MessageDigest md = MessageDigest.getInstance("MD5");
        md5Bytes = md.digest(md5Bytes);
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            // Masking maps the signed byte to 0..255, for example byte -1 becomes 255 and prints
            // as "ff".
            int val = ((int) md5Bytes[i]) & 0xff;
            // Pads single-digit values so every byte takes two characters, for example 10 gives
            // "0a", and the result is always 32 characters.
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toString(val, 16));
        }
        return hexValue.toString().toCharArray();
    }
}
