package app.strings;

import java.io.UnsupportedEncodingException;

import app.util.JsonUtil;
import app.crypto.xor.XorCipher;

// 字符串解码工具
// 用于解密以编码 + XOR 加密存储的混淆字符串
public final class StringDecoder {

    // XOR 解密密钥（固定值）
    private static final String XOR_KEY = "uejgeske";

    public static final XorCipher decoder = new XorCipher();

    /**
     * 将混淆字符串解码为明文
     * 流程：编码字符串 → 字节数组 → XOR 解密 → UTF-8 字符串
     *
     * @param hexEncoded 混淆后的字符串
     * @return 解码后的明文字符串
     */
    public static String decode(String hexEncoded) {
        try {
            // Step 1: 编码字符串 → byte[]
            byte[] encrypted = JsonUtil.toBytes(hexEncoded, 2);

            // Step 2: XOR 解密
            byte[] decrypted = XorCipher.xor(encrypted, XOR_KEY);

            // Step 3: → UTF-8 String
            return new String(decrypted, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // 回退到平台默认编码
            return new String(XorCipher.xor(JsonUtil.toBytes(hexEncoded, 2), XOR_KEY));
        }
    }
}
