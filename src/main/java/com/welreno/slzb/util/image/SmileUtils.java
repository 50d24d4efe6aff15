/*
 * Replaces bracketed emoticon codes in chat text with their mapped character sequences. The codes
 * are handled one at a time in the map's insertion order, and every occurrence of a code is
 * replaced before the next code is searched.
 */
package com.welreno.slzb.util.image;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 聊天文字中的表情代码（如 "[微笑]"）换成表情字符
 */
public class SmileUtils {

    /**
     * LinkedHashMap keeps the order of the puts below, and that order is the order of replacement.
     */
    private static final Map<String, String> EMOTICONS = new LinkedHashMap<String, String>();

    static {
        EMOTICONS.put("[微笑]", "\uD83D\uDE42");
        EMOTICONS.put("[大笑]", "\uD83D\uDE04");
        EMOTICONS.put("[害羞]", "\uD83D\uDE0A");
        EMOTICONS.put("[眨眼]", "\uD83D\uDE09");
        EMOTICONS.put("[色]", "\uD83D\uDE0D");
        EMOTICONS.put("[亲亲]", "\uD83D\uDE18");
        EMOTICONS.put("[得意]", "\uD83D\uDE0E");
        EMOTICONS.put("[流泪]", "\uD83D\uDE22");
        EMOTICONS.put("[大哭]", "\uD83D\uDE2D");
        EMOTICONS.put("[发怒]", "\uD83D\uDE20");
        EMOTICONS.put("[惊讶]", "\uD83D\uDE2E");
        EMOTICONS.put("[尴尬]", "\uD83D\uDE05");
        EMOTICONS.put("[睡]", "\uD83D\uDE34");
        EMOTICONS.put("[强]", "\uD83D\uDC4D");
        EMOTICONS.put("[握手]", "\uD83E\uDD1D");
        EMOTICONS.put("[玫瑰]", "\uD83C\uDF39");
        EMOTICONS.put("[爱心]", "\u2764\uFE0F");
    }

    public static Spannable getSmiledText(Context context, CharSequence text) {
        // Null text becomes an empty result. A Spanned input keeps its spans in the builder.
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        for (Map.Entry<String, String> entry : EMOTICONS.entrySet()) {
            String code = entry.getKey();
            // indexOf runs on a fresh toString because each replace changes the builder's content
            // and length.
            int index = builder.toString().indexOf(code);
            while (index >= 0) {
                builder.replace(index, index + code.length(), entry.getValue());
                // The search resumes just past the inserted text, so a replacement is never
                // scanned again. For "[强][强]", the code at 0 becomes its two-char value, and the
                // search from index 2 finds the second code there.
                index = builder.toString().indexOf(code, index + entry.getValue().length());
            }
        }
        // Codes not in the map stay as plain text.
        return builder;
    }
}
