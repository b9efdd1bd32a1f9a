package com.velrono.android.module.webmirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.velrono.android.base.webview.webmirror.helper.WebMirrorRuleMatcher;
import com.velrono.android.base.webview.webmirror.model.WebMirrorRule;
import com.velrono.android.base.webview.webmirror.model.WebMirrorTaskData;
import com.velrono.android.base.webview.webmirror.valid.ResponseValidatorFactory;
import com.velrono.android.module.webmirror.helper.WebMirrorDataConverter;
import com.velrono.android.module.webmirror.model.bean.WebMirrorTaskBean;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of a web mirror task; the capture itself is in WebMirrorTest. */
@RunWith(RobolectricTestRunner.class)
public class WebMirrorRulesTest {

    @Test
    public void serverTaskBecomesRulesMatchedInListOrder() {
        String json = "{\"key\":\"order\",\"url\":\"https://m.shop.example/o\",\"timeout\":30,"
                + "\"actionList\":[{\"key\":\"list\",\"ruleList\":[null,"
                + "{\"matchType\":3,\"url\":\"shop.example\",\"reset\":2},"
                + "{\"matchType\":2,\"url\":\"/o?\",\"reset\":1,\"valid\":{\"type\":2,\"keys\":[\"ok\"]},"
                + "\"headers\":[{\"name\":\"X-A\",\"value\":\"1\"}]},"
                + "{\"matchType\":1,\"url\":\"^https://a\\\\.example/\\\\d+$\"}]}]}";
        WebMirrorTaskData task = WebMirrorDataConverter.convertToTaskData(
                new Gson().fromJson(json, WebMirrorTaskBean.class));
        assertEquals("order", task.getKey());
        assertEquals(30, task.getTimeout());
        assertNull(task.getRequiredKeyList());
        List<WebMirrorRule> rules = task.getActionList().get(0).getWebMirrorRuleList();
        assertEquals(3, rules.size());
        assertSame(task.getActionList().get(0), rules.get(1).getAction());

        assertSame(rules.get(0), WebMirrorRuleMatcher.findMatchedAction("https://m.shop.example/o?x", rules));
        assertSame(rules.get(1), WebMirrorRuleMatcher.findMatchedAction("https://b.example/o?1", rules));
        assertSame(rules.get(2), WebMirrorRuleMatcher.findMatchedAction("https://a.example/12", rules));
        assertNull(WebMirrorRuleMatcher.findMatchedAction("https://a.example/12/x", rules));
        assertEquals("X-A", rules.get(1).getHeaders().get(0).getName());
        assertEquals(2, rules.get(1).getValid().getType());
        assertFalse(rules.get(0).isReset());
        assertTrue(rules.get(1).isReset());
    }

    @Test
    public void validatorsAcceptOrRejectTheCapturedPage() {
        List<String> keys = Arrays.asList("", "login");
        String page = "please login";
        assertFalse(ResponseValidatorFactory.build(ResponseValidatorFactory.TYPE_CONTAINS_INVALID).validate(page, keys));
        assertTrue(ResponseValidatorFactory.build(ResponseValidatorFactory.TYPE_CONTAINS_VALID).validate(page, keys));
        List<String> regex = Arrays.asList("[", ".*log.*");
        assertFalse(ResponseValidatorFactory.build(ResponseValidatorFactory.TYPE_REGEX_INVALID).validate(page, regex));
        assertTrue(ResponseValidatorFactory.build(ResponseValidatorFactory.TYPE_REGEX_VALID).validate(page, regex));
        assertFalse(ResponseValidatorFactory.build(ResponseValidatorFactory.TYPE_REGEX_VALID).validate(null, null));
        assertNull(ResponseValidatorFactory.build(0));
    }
}
