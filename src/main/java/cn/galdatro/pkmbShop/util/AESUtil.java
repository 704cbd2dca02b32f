package cn.galdatro.pkmbShop.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import cn.galdatro.pkmbShop.exception.SystemException;

/**
 * 描述：AES加密，密钥为服务器下发的 tokenKey，结果为 Base64 文本
 */
public class AESUtil {

    public static String aesEncode(String text, String key) throws SystemException {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new SystemException("AES encode failed", e);
        }
    }
}
