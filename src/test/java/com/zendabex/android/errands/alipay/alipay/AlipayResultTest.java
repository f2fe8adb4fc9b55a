/*
 * Checks that PayResult and AuthResult read their fields from a string map. One helper builds that
 * map with fixed "resultStatus", "result" and "memo" keys.
 */
package com.zendabex.android.errands.alipay.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class AlipayResultTest {

    /**
     * Builds the three-key map both result classes take; the memo is the same for every call, and
     * only status and result vary.
     */
    private static Map<String, String> result(String status, String result) {
        Map<String, String> map = new HashMap<>();
        map.put("resultStatus", status);
        map.put("result", result);
        map.put("memo", "处理中");
        return map;
    }

    @Test
    public void payResultReadsTheMap() {
        PayResult pay = new PayResult(result("9000", "{\"trade_no\":\"1\"}"));
        assertEquals("9000", pay.getResultStatus());
        assertEquals("{\"trade_no\":\"1\"}", pay.getResult());
        assertEquals("处理中", pay.getMemo());
    }

    @Test
    public void authResultParsesCodesOutOfTheResultText() {
        // The codes come out of quoted key=value pairs joined by &: auth_code="A1b2" yields A1b2,
        // and result_code="200" yields 200.
        AuthResult auth = new AuthResult(result("9000",
                "success=\"true\"&auth_code=\"A1b2\"&result_code=\"200\"&user_id=\"2088\""), true);
        assertEquals("9000", auth.getResultStatus());
        assertEquals("200", auth.getResultCode());
        assertEquals("A1b2", auth.getAuthCode());

        // A null result text must still give the status, leave the auth code null and not throw.
        AuthResult cancelled = new AuthResult(result("6001", null), true);
        assertEquals("6001", cancelled.getResultStatus());
        assertNull(cancelled.getAuthCode());
    }
}
