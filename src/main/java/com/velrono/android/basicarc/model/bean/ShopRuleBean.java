package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * A matching rule: its patterns and how they match (1 regular expression, 2 substring, 3 host).
 */
public class ShopRuleBean implements Serializable {

    private int match_type;
    private List<String> url;

    public int getMatch_type() {
        return match_type;
    }

    public List<String> getUrl() {
        return url;
    }

    /**
     * Whether the text matches one of the patterns: as a substring for type 2, as a regular
     * expression found in it otherwise. A pattern that is not a valid expression matches nothing.
     */
    public boolean hasMatched(String text) {
        if (url == null || text == null) {
            return false;
        }
        for (String pattern : url) {
            if (pattern == null) {
                continue;
            }
            if (match_type == 2) {
                if (text.contains(pattern)) {
                    return true;
                }
            } else {
                try {
                    if (Pattern.compile(pattern).matcher(text).find()) {
                        return true;
                    }
                } catch (PatternSyntaxException e) {
                    // not a valid expression: no match
                }
            }
        }
        return false;
    }
}
