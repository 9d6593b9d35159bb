/*
 * Turns chat text with [e]name[/e] emoticon codes into HTML image tags, sized by static fields
 * that SetImageSize changes for every later conversion.
 */
package com.minelor.engine.utils.chat;

import java.util.regex.Pattern;

public class ChatUtils {
    private static int imageHeight;
    private static int imageWidth;
    /**
     * The $2 passes through String.format as plain text and later becomes the regex's second
     * group; the two %d take the current width and height, which stay -1 until SetImageSize is
     * called.
     */
    private static String imageTagFormat = "<img src='$2.png' width='%d' height='%d'/>";

    static {
        imageWidth = -1;
        imageHeight = -1;
    }

    public static String GetImageNameWithCode(String image) {
        // Takes the text between the first ']' and the last '[', so "[e]smile[/e]" gives
        // "smile.png".
        return String.format("%s.png", image.substring(image.indexOf("]") + 1, image.lastIndexOf("[")));
    }

    public static void SetImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }

    public static String Symbol2Html(String content) {
        String reStr = toImageHtml(content);
        if (reStr.indexOf("<img") == 0) {
            return " " + reStr;
        }
        return reStr;
    }

    public static String toImageHtml(String content) {
        return replaceBbcodeTags(content, "e", String.format(imageTagFormat, imageWidth, imageHeight));
    }

    public static String replaceBbcodeTags(String content, String tag, String replacement) {
        // Flags 42 are CASE_INSENSITIVE, MULTILINE and DOTALL; group 2 must hold at least one
        // character and no '['.
        return Pattern.compile("(\\[" + tag + "\\])(.[^\\[]*)(\\[/" + tag + "\\])", 42).matcher(content).replaceAll(replacement);
    }

    public static void init() {
        initJNI();
    }

    private static native void initJNI();
}
