package com.talrotia.library.external.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
