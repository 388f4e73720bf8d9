/*
 * Looks up a CJK character's stroke count in config/ChineseStroke.csv, which is loaded once into a
 * Properties table when the class initialises.
 */
package com.talrotia.library.utilities;

import java.util.Properties;
import java.util.Scanner;

public class Chinese {

    private static Properties strokesMap = new Properties();

    // 每行对应一个汉字的笔画数，从U+4E00开始
    static {
        Scanner in = new Scanner(Chinese.class.getClassLoader()
                .getResourceAsStream("config/ChineseStroke.csv"));

        // Keys are decimal strings: the first line is stored under "19968" and the second under
        // "19969".
        int index = 0x4E00;
        while (in.hasNextLine()) {
            String line = in.nextLine();
            strokesMap.setProperty("" + (index++), line);
        }
        in.close();

    }


    /**
     * Returns -1 for a code point with no line in the file.
     */
    public static int stroke(int codePoint) {
        String strokeString = strokesMap.getProperty("" + codePoint);
        if (strokeString == null) strokeString = "-1";
        return Integer.valueOf(strokeString);

    }

    /**
     * A single char holds only a BMP character.
     */
    public static int stroke(char c) {
        return stroke(("" + c).codePointAt(0));

    }


}
