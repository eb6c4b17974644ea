/*
 * Converts a name to pinyin. Letters and hanzi are kept and everything else is removed. Text with
 * letters only comes back stripped, text with hanzi only is converted, and mixed text, or text
 * with neither, comes back unchanged.
 */
package com.kk.sdk.steer.instrue;

import net.sourceforge.pinyin4j.PinyinHelper;

public class PinyinConverter {

    /**
     * 转换为拼音字母，无法转换时返回原字符串
     */
    public static String onConverter(String character) {
        // Example: "张 三" becomes "张三" after stripping and is converted because it is hanzi only;
        // "A张" is mixed, so it is returned exactly as given.
        if (character == null || character.isEmpty()) return "";
        String s = keepLettersAndHanzi(character);
        if (s.isEmpty()) return character;
        boolean isEnglishOnly = containsNoHanzi(s);
        if (isEnglishOnly) return s;
        boolean isChineseOnly = checkIfChineseOnly(s);
        if (isChineseOnly) {
            try {
                s = converterPinyin(s);
            } catch (Exception e) {
                e.printStackTrace();
                return character;
            }
        } else {
            return character;
        }
        return s;
    }


    //仅保留字母和汉字，移除空格等其他字符
    private static String keepLettersAndHanzi(String str) {
        StringBuilder sb = new StringBuilder();
        // Character.isLetter already accepts hanzi, so the second test changes nothing for
        // characters in that range.
        for (char c : str.toCharArray()) if (Character.isLetter(c) || checkIfChineseOnly(String.valueOf(c))) sb.append(c);
        return sb.toString();
    }

    //转换拼音
    private static String converterPinyin(String character) {
        StringBuilder sb = new StringBuilder();
        for (char hanzi : character.toCharArray()) {
            String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(hanzi);
            // Only the first reading of each character is used, and characters with no reading are
            // dropped.
            if (pinyinArray != null && pinyinArray.length > 0) sb.append(pinyinArray[0]);
        }
        return sb.toString();
    }

    //判断是否不含汉字
    public static boolean containsNoHanzi(String str) {
        String pattern = ".*[\\u4e00-\\u9fa5]+.*";
        return !str.matches(pattern);
    }

    //是否全是汉字
    private static boolean checkIfChineseOnly(String str) {
        String pattern = "^[\u4e00-\u9fa5]+$";
        return str.matches(pattern);
    }
}
