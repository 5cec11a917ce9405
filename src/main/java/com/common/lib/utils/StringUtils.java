/*
 * Builds random strings from letters and digits: randomAlphanumeric makes a string of a given
 * length, and randomAddress joins six such runs with fixed single letters and a trailing hyphen,
 * logging the result and its length.
 */
package com.common.lib.utils;

import android.util.Log;

import java.util.Random;

/**
 * 功能：随机生成字符串
 */
public class StringUtils {
    // 随机生成字符串
    public static String randomAddress() {
        // Random runs of 4+4+4+4+4+5 characters, plus six fixed letters and the hyphen, give a
        // 32-character result every time.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(randomAlphanumeric(4));
        stringBuilder.append("s");
        stringBuilder.append(randomAlphanumeric(4));
        stringBuilder.append("d");
        stringBuilder.append(randomAlphanumeric(4));
        stringBuilder.append("k");
        stringBuilder.append(randomAlphanumeric(4));
        stringBuilder.append("c");
        stringBuilder.append(randomAlphanumeric(4));
        stringBuilder.append("g");
        stringBuilder.append(randomAlphanumeric(5));
        stringBuilder.append("i");
        stringBuilder.append("-");
        String randomaddress = stringBuilder.toString();
        Log.e("StringUtils", "getRandomaddress: " + randomaddress.length());
        Log.e("StringUtils", "getRandomaddress: " + randomaddress);
        return randomaddress;
    }

    //产生长度为size的随机字符串
    public static String randomAlphanumeric(int size) {
        // A size of zero or less skips the loop and returns an empty string.
        String code = "";
        //定义随机类
        Random r = new Random();
        // 拼接随机数
        for (int i = 0; i < size; i++) {
            //随机选择拼接字母或数字
            String charOrNum = r.nextInt(2) % 2 == 0 ? "char" : "num";
            //判断拼接字母或数字
            if ("char".equalsIgnoreCase(charOrNum)) { // 字符串
                // 65 and 97 are the ASCII codes of 'A' and 'a', so adding 0 to 25 yields one
                // upper- or lowercase letter; e.g. 97 + 2 gives 'c'.
                int choice = r.nextInt(2) % 2 == 0 ? 65 : 97; //取得大写字母还是小写字母
                code += (char) (choice + r.nextInt(26));
            } else if ("num".equalsIgnoreCase(charOrNum)) { // 数字
                code += String.valueOf(r.nextInt(10));
            }
        }
        return code;
    }
}
