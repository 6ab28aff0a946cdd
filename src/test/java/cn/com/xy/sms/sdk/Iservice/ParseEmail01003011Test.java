/*
 * Checks the parse rule JSON returned by ParseEmail01003011.getRecerJson. One test parses it,
 * checks its identifying fields and single match entry, and checks that repeated calls return the
 * identical instance. The other test checks that every lastNode equals the final element of its
 * array and that every regex and matchText compiles. Both walk the document with forEachNode,
 * which hands each JSONObject to a callback.
 */
package cn.com.xy.sms.sdk.Iservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class ParseEmail01003011Test {

    @Test
    public void getRecerJsonReturnsTheCachedRule() {
        String json = ParseEmail01003011.getRecerJson();
        JSONObject rule = new JSONObject(json);
        assertEquals("01003011", rule.getString("id"));
        assertEquals("bank_cardbill_", rule.getString("prefix"));
        assertEquals("citiccard@citiccard.com", rule.getJSONArray("owners").getString(0));
        assertEquals("中信银行信用卡账单", rule.getString("sceneName"));
        assertEquals("账单已产生|账单已产生", rule.getString("inKeywordString"));

        JSONArray matchs = rule.getJSONArray("matchs");
        assertEquals(1, matchs.length());
        assertEquals("30161934", matchs.getJSONObject(0).getString("id"));
        // Keys are gathered from any depth of the match, so a key nested in a sub-node still
        // counts; set equality fails on both missing and extra keys.
        Set<String> keys = new HashSet<>();
        forEachNode(matchs.getJSONObject(0), node -> {
            if (node.has("key")) {
                keys.add(node.getString("key"));
            }
        });
        assertEquals(Set.of("owner", "month", "time_bill_start", "time_bill_end", "curdate",
                "moneytype1", "curmoney1", "curlowmoney1", "totalcreditmoney", "withdrawals",
                "cardnum", "point"), keys);

        // assertSame compares references, so returning a new but equal string on each call would
        // fail here.
        assertSame(json, ParseEmail01003011.getRecerJson());
    }

    @Test
    public void everyLastNodeRepeatsItsLastEntryAndEveryRegexCompiles() {
        // An array, because the lambda may only capture effectively final locals.
        int[] checked = new int[2]; // lastNodes, patterns
        forEachNode(new JSONObject(ParseEmail01003011.getRecerJson()), node -> {
            if (node.has("lastNode")) {
                // When a node has both arrays, recNodes is the one compared.
                JSONArray entries = node.has("recNodes") ? node.getJSONArray("recNodes") : node.getJSONArray("matchs");
                JSONObject last = entries.getJSONObject(entries.length() - 1);
                assertTrue("lastNode differs from its last entry: " + node.get("lastNode"),
                        last.similar(node.getJSONObject("lastNode")));
                checked[0]++;
            }
            for (String field : new String[] {"regex", "matchText"}) {
                if (node.has(field)) {
                    // An invalid pattern throws PatternSyntaxException, which fails the test
                    // without an assert.
                    Pattern.compile(node.getString(field));
                    checked[1]++;
                }
            }
        });
        // Without these counts, a document with no such nodes would pass trivially.
        assertTrue("no lastNode found", checked[0] > 0);
        assertTrue("no regex found", checked[1] > 0);
    }

    // Visits every object in the document, lastNode copies included.
    private static void forEachNode(Object value, Consumer<JSONObject> visit) {
        // Pre-order: a node is visited before its children, and scalars are skipped.
        if (value instanceof JSONObject) {
            JSONObject node = (JSONObject) value;
            visit.accept(node);
            for (String name : node.keySet()) {
                forEachNode(node.get(name), visit);
            }
        } else if (value instanceof JSONArray) {
            for (Object item : (JSONArray) value) {
                forEachNode(item, visit);
            }
        }
    }
}
