package app.crypto.xor;

// XOR 加解密实现
public final class XorCipher {

    /**
     * 对数据做 XOR 加解密
     *   - 遍历字节数组 data，与 key 字符串的每个字符循环异或
     *   - 注意：key 不足时循环使用
     *
     * @param data 要处理的字节数组 (会被原地修改)
     * @param key  XOR 密钥字符串
     * @return data 本身（原地修改后的结果）
     */
    public static byte[] xor(byte[] data, String key) {
        int dataLen = data.length;
        int keyLen = key.length();

        for (int i = 0, k = 0; i < dataLen; i++, k++) {
            if (k >= keyLen) k = 0;            // 循环回到 key 起始
            data[i] ^= key.charAt(k);           // XOR
        }
        return data;
    }
}
