package com.talrotia.library.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.cyrotor.android.AppTestSupport;
import com.cyrotor.android.iq.TestMyApplication;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.InitUtil;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.storage.struct.fieldstruct.FieldInfoList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/** How the processors read a message: the header's sequence number, the code column, 108 rows, unknown messages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMyApplication.class)
public class ProcessorRulesTest {
    private final List<Object> pushed = new ArrayList<Object>();

    private void process(String... lines) {
        InitUtil.getBmpProcess().processData(new Vector<String>(Arrays.asList(lines)));
        AppTestSupport.idle();
    }

    private QuoteStruct lastQuote() {
        QuoteQueue q = (QuoteQueue) pushed.get(pushed.size() - 1);
        return q.getStruct(q.size() - 1);
    }

    @Test
    public void headerCodeColumnAnd108Rows() throws Exception {
        AppTestSupport.openMain();
        AppTestSupport.recordOwnQuotes(pushed);
        // a header with a sequence number is a snapshot; the code is the column of the last "1"
        process("20,1,7\n", "999,1", "x,00005");
        QuoteStruct q = lastQuote();
        assertEquals("00005", q.getCode());
        assertTrue(((FieldInfoList) q.getFieldValueMap().get("999")).getStruct(0).isSnapshot());
        // without one it is an update
        process("20,1,\n", "999,1", "y,00005");
        assertFalse(((FieldInfoList) lastQuote().getFieldValueMap().get("999")).getStruct(0).isSnapshot());

        // 108 rows fill the static data, not the page
        int before = pushed.size();
        DataLoadScreen.AHMAP.clear();
        CommonUtils.hasGetBmpCodes.remove("4");
        process("1,1,1", "1,108", "4,\"00939,SH.601939\"");
        assertEquals("SH.601939", DataLoadScreen.getAShareCode("00939"));
        assertTrue(((QuoteQueue) pushed.get(before)).size() == 0);

        // a message the client has no processor for is dropped
        before = pushed.size();
        process("5,11,1\n", "hello");
        assertEquals(before, pushed.size());
    }
}
