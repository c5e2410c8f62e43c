/*
 * Masks phone and ID-card numbers for display and turns Chinese text into lowercase, toneless
 * pinyin with pinyin4j. getPinYinFirst builds on getPinYin to return one uppercase leading letter.
 */
package com.obvotra.glib.utils;

import com.orhanobut.logger.Logger;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class DigitUtil {

    public static String phoneHide(String phone) {
        // For example, "13812345678" becomes "138****5678". Any run of 11 digits is masked, and
        // input with fewer than 11 digits in a row comes back unchanged.
        return  phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    public static String idCardHide(String idCard) {
        // Keeps six leading digits and four trailing word characters, so a final X still matches.
        // For example, "110101199003071234" becomes "110101*****1234", three characters shorter.
        return  idCard.replaceAll("(\\d{6})\\d{8}(\\w{4})", "$1*****$2");
    }

    public static String getPinYin(String name) {
        char[] chars = name.toCharArray();
        String[] arr = new String[chars.length];
        String pinyin = "";
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);// 输出小写
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);// 不带声调
        format.setVCharType(HanyuPinyinVCharType.WITH_V);// 用 v表示ü
        try {
            for (char aChar : chars) {
                // Each character in this Han range becomes its first listed reading plus a space,
                // so "张三" gives "zhang san ". Any other character is copied unchanged.
                if (Character.toString(aChar).matches("[\\u4E00-\\u9FA5]+")) {// 是否为汉字
                    pinyin += PinyinHelper.toHanyuPinyinStringArray(aChar, format)[0] + " ";
                } else {
                    pinyin += Character.toString(aChar);
                }
            }

        } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
            // On this exception the loop stops, and the pinyin built so far is still returned.
            badHanyuPinyinOutputFormatCombination.printStackTrace();
        }
        if (name.startsWith("重")) {
            // This rewrites every "zhong" in the result, not only the first syllable.
            pinyin = pinyin.replaceAll("zhong", "chong");
        }

        return pinyin;
    }

    public static String getPinYinFirst(String name) {
        // A name that starts with a non-Han character yields that character uppercased.
        String pinyin = getPinYin(name);
        Logger.e("pinyin = -" + pinyin);
        // An empty name yields an empty string here, which is returned as it is.
        return pinyin.isEmpty() ? pinyin : pinyin.substring(0, 1).toUpperCase();
    }
}
