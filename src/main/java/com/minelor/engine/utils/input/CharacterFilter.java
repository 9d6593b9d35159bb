/*
 * Input filter that TextInput.setFilterRegex installs on the shared field. It accepts an inserted
 * span only if all of it matches a fixed whitelist pattern and, when filterRegex is non-empty,
 * that pattern also finds a match in it; otherwise nothing is inserted.
 */
package com.minelor.engine.utils.input;

import android.text.InputFilter;
import android.text.Spanned;

import com.minelor.engine.utils.common.CommonUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class CharacterFilter implements InputFilter {
    final TextInput textInput;


    CharacterFilter(TextInput textInput) {
        this.textInput = textInput;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String regExp = "^[a-zA-Z0-9\\u4E00-\\u9FA5_ `~!@#$ ^&*()=|{}':;',\\[\\]./?~\uff01@#\uffe5\u2026\u2026&*\uff08\uff09|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c'\u3002\uff0c\u3001\uff1f\\-+\u2014\u2014]+$";//正则表达式
        Pattern pattern = Pattern.compile(regExp);
        Matcher matcher = pattern.matcher(source.subSequence(start, end));
        if (matcher.find()) {

            if (textInput.filterRegex.length() == 0)
                return null;

            // Uses find, so this extra pattern only has to match part of the insert unless it
            // anchors itself.
            pattern = Pattern.compile(textInput.filterRegex);
            matcher = pattern.matcher(source.subSequence(start, end));
            if (matcher.find())
                return null;
            else
                return ""; // 表示特殊字符不能输入 filter = ""
        } else {
            // On a deletion start equals end, so no toast appears, and the empty result still lets
            // the deletion through.
            if (start != end)
                CommonUtils.showToast("Only Chinese characters, English, numbers and some punctuation marks can be input");
        }
        return ""; // 表示特殊字符不能输入 filter = ""
    }
}
