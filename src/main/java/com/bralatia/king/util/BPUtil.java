package com.bralatia.king.util;

import java.util.Random;

/**
 * Picture check code for the register and password screens: four random characters of upper-case
 * letters and digits, without the look-alikes 0/O and 1/I.
 */
public class BPUtil {

    private static final char[] CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int CODE_LENGTH = 4;

    private static BPUtil bpUtil;

    private final Random random = new Random();

    public static BPUtil getInstance() {
        if (bpUtil == null) {
            bpUtil = new BPUtil();
        }
        return bpUtil;
    }

    /** A new random code. */
    public String createCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            sb.append(CHARS[random.nextInt(CHARS.length)]);
        }
        return sb.toString();
    }
}
