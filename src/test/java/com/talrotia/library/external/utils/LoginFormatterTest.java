package com.talrotia.library.external.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The login replies as LoginFormatter reads them: an object, an array's first object, URL-encoded JSON. */
@RunWith(RobolectricTestRunner.class)
public class LoginFormatterTest {

    @Test
    public void objectArrayAndEncodedRepliesBecomeFlatMaps() {
        Map<String, String> login = LoginFormatter.formatLoginResult("{\"valid\":\"Y\",\"token\":\"T1\",\"modules\":[{\"module\":\"7100\"}]}");
        assertEquals("Y", login.get("valid"));
        // a nested value stays as its JSON text
        assertEquals("[{\"module\":\"7100\"}]", login.get("modules"));
        // the quote login answers an array: its first object
        assertEquals("12", LoginFormatter.formatLoginResult2("[{\"productid\":\"12\"},{\"productid\":\"99\"}]").get("productid"));
        // URL-encoded JSON, "+" a space
        assertEquals("Chan Tai Man", LoginFormatter.getJSONData("%7B%22name%22%3A%22Chan+Tai+Man%22%7D").get("name"));
        // an escaped line break becomes a real one
        assertEquals("line 1\nline 2", LoginFormatter.turnUnicode("line+1%5Cnline+2"));
    }

    @Test
    public void aReplyThatIsNoJsonGivesAnEmptyMap() {
        assertTrue(LoginFormatter.formatLoginResult("posterror").isEmpty());
        assertTrue(LoginFormatter.formatLoginResult2("[]").isEmpty());
        assertTrue(LoginFormatter.getJSONData("").isEmpty());
    }

    @Test
    public void theSortFlagOrdersIntegerColumnsLikeTheOthers() {
        AbstractComparator comparator = new AbstractComparator();
        comparator.setAsc(true);
        List<String> names = new ArrayList<>(Arrays.asList("B", "C", "A"));
        Collections.sort(names, comparator::compareName);
        assertEquals(Arrays.asList("A", "B", "C"), names);
        List<Long> longs = new ArrayList<>(Arrays.asList(20L, 30L, 10L));
        Collections.sort(longs, comparator::compareLong);
        assertEquals(Arrays.asList(10L, 20L, 30L), longs);
        // ascending too, as the names and longs above
        List<Integer> ints = new ArrayList<>(Arrays.asList(20, 30, 10));
        Collections.sort(ints, comparator::compareInt);
        assertEquals(Arrays.asList(10, 20, 30), ints);
    }
}
