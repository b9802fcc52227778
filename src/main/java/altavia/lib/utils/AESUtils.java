/*
 * Turns a string into one self-contained Base64 token and back. encrypt and decrypt each build a
 * fresh Cipher through cipher, and they share only the fixed key and transformation, so calls need
 * no order and keep no state between them.
 */
package altavia.lib.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/*
 * Encrypts the stored passcode with AES under the key this class holds. encrypt gives a random IV
 * followed by the cipher text, as one Base64 string; decrypt turns that string back into the text.
 */
public class AESUtils {

	/**
	 * CBC with PKCS5 padding always pads to whole 16-byte blocks, so a 4-byte UTF-8 code becomes
	 * 16 bytes of cipher text.
	 */
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_SIZE = 16;
	private static final byte[] KEY = {
			0x14, 0x26, 0x6d, 0x5C, (byte)0x86, 0x23, 0x28, (byte)0xa1,
			0x18, (byte)0xBF, 0x7D, (byte)0xeb, 0x6a, 0x70, (byte)0xe3, 0x71 };

	/**
	 * With the 16-byte IV in front, that example gives 32 bytes, or 44 Base64 characters; a new IV
	 * on each call makes equal texts give different tokens.
	 */
	public static String encrypt(String text) {
		byte[] iv = new byte[IV_SIZE];
		new SecureRandom().nextBytes(iv);
		try {
			byte[] body = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
			byte[] out = new byte[IV_SIZE + body.length];
			System.arraycopy(iv, 0, out, 0, IV_SIZE);
			System.arraycopy(body, 0, out, IV_SIZE, body.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decrypt(String encrypted) {
		byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
		try {
			// The first 16 bytes are the IV and the rest is cipher text; altered bytes usually
			// fail the padding check and surface as IllegalStateException.
			byte[] text = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(in, IV_SIZE)).doFinal(in, IV_SIZE, in.length - IV_SIZE);
			return new String(text, StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
		return cipher;
	}
}
