/*
 * Maps an integer type code to one of four ResponseValidator strategies, each of which judges a
 * response string against a list of rule strings. Two strategies look for plain substrings and two
 * for regular expressions. In each pair, one passes when a rule is found and the other passes when
 * none is. All four return false for a null response, skip empty rules, and pass when the rule
 * list is null or empty.
 */
package com.velrono.android.base.webview.webmirror.valid;

import android.text.TextUtils;

import java.util.List;
import java.util.regex.Pattern;

public class ResponseValidatorFactory {

    public static final int TYPE_CONTAINS_INVALID   = 1;
    public static final int TYPE_CONTAINS_VALID     = 2;
    public static final int TYPE_REGEX_INVALID      = 3;
    public static final int TYPE_REGEX_VALID        = 4;

    /**
     * Returns null for any code other than 1 to 4, so callers must check the result before calling
     * validate.
     */
    public static ResponseValidator build(final int pType) {
        final ResponseValidator validator;
        switch (pType) {
        case TYPE_CONTAINS_INVALID:
            validator = new ContainsInValidValidator();
            break;
        case TYPE_CONTAINS_VALID:
            validator = new ContainsValidValidator();
            break;
        case TYPE_REGEX_INVALID:
            validator = new RegexInValidValidator();
            break;
        case TYPE_REGEX_VALID:
            validator = new RegexValidValidator();
            break;
        default:
            validator = null;
            break;
        }
        return validator;
    }

    /**
     * Passes when the response contains at least one non-empty rule. If every rule is empty, the
     * loop finds nothing and the result is false. For example, rules ["", "ok"] against "status
     * ok" give true, while [""] alone gives false.
     */
    static class ContainsValidValidator extends ResponseValidator {

        @Override
        public boolean validate(final String pResponse, final List<String> pCheckRule) {
            if (pResponse != null) {
                if (pCheckRule == null || pCheckRule.isEmpty()) {
                    return true;
                }
                for (final String rule : pCheckRule) {
                    if (TextUtils.isEmpty(rule)) {
                        continue;
                    }
                    if (pResponse.contains(rule)) {
                        return true;
                    }
                }
            }
            return false;
        }

    }

    /**
     * Passes only when no non-empty rule occurs in the response. For example, rule "error" against
     * "error 500" gives false, and against "done" gives true.
     */
    static class ContainsInValidValidator extends ResponseValidator {

        @Override
        public boolean validate(final String pResponse, final List<String> pCheckRule) {
            if (pResponse != null) {
                if (pCheckRule == null || pCheckRule.isEmpty()) {
                    return true;
                }
                for (final String rule : pCheckRule) {
                    if (TextUtils.isEmpty(rule)) {
                        continue;
                    }
                    if (pResponse.contains(rule)) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }

    }

    /**
     * Pattern.matches must match the whole response, not just part of it: rule "error" fails on
     * "error 500", while "error.*" succeeds. A rule that is not a valid pattern throws; the
     * exception is printed and the rule is skipped, so one bad rule does not stop the rest.
     */
    static class RegexValidValidator extends ResponseValidator {

        @Override
        public boolean validate(final String pResponse, final List<String> pCheckRule) {
            if (pResponse != null) {
                if (pCheckRule == null || pCheckRule.isEmpty()) {
                    return true;
                }
                for (final String rule : pCheckRule) {
                    if (TextUtils.isEmpty(rule)) {
                        continue;
                    }
                    try {
                        if (Pattern.matches(rule, pResponse)) {
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                }

            }

            return false;
        }
    }

    /**
     * Fails as soon as one rule matches the whole response. An empty list skips the loop and
     * reaches the final true, which is the same result the other validators give for an empty
     * list.
     */
    static class RegexInValidValidator extends ResponseValidator {

        @Override
        public boolean validate(final String pResponse, final List<String> pCheckRule) {
            if (pResponse != null) {
                if (pCheckRule == null) {
                    return true;
                }
                for (final String rule : pCheckRule) {
                    if (TextUtils.isEmpty(rule)) {
                        continue;
                    }
                    try {
                        if (Pattern.matches(rule, pResponse)) {
                            return false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                }
                return true;
            }
            return false;
        }
    }


}
