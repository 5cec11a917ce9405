package com.common.lib.utils;

import java.util.Random;

/**
 * Random guest names and passwords.
 */
public class RandomUtils {
    private static final Random RANDOM = new Random();

    /** Eight letters and digits. */
    public static String randomName() {
        return StringUtils.randomAlphanumeric(8);
    }

    public static String randomString() {
        return randomName();
    }

    /** A six-digit number. */
    public static int randomPassword() {
        return 100000 + RANDOM.nextInt(900000);
    }

    public static int randomNumber() {
        return randomPassword();
    }
}
