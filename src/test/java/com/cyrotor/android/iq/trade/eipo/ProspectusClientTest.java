/*
 * Fetches a prospectus PDF from the local test server on port 18090 with both HttpsClient and
 * HttpStreamOpener, checking the PDF header bytes they return. It also checks the missing-offer
 * cases: HttpsClient hands back a 404 response, while HttpStreamOpener returns null.
 */
package com.cyrotor.android.iq.trade.eipo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

/** The prospectus clients (httpclient 4.5 beside android-all's own org.apache.http classes) under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class ProspectusClientTest {

    @Test
    public void bothClientsFetchTheProspectusAndAnUnknownOfferIsNotFound() throws Exception {
        standin.Servers.start();
        String url = "http://localhost:18090/ipo_prospectus/IPO2601.pdf";
        HttpResponse reply = new HttpsClient().execute(new HttpGet(url));
        assertEquals(200, reply.getStatusLine().getStatusCode());
        // ISO-8859-1 decodes each byte as one character, so the header matches exactly.
        assertTrue(EntityUtils.toString(reply.getEntity(), "ISO-8859-1").startsWith("%PDF-1.4"));
        // try-with-resources closes the stream even if an assertion fails, and the single read
        // must deliver all 5 header bytes.
        try (InputStream in = new HttpStreamOpener().openStream(url, 1)) {
            byte[] head = new byte[5];
            assertEquals(5, in.read(head));
            assertEquals("%PDF-", new String(head, "ISO-8859-1"));
        }
        // A missing offer comes back as a 404 response rather than an exception.
        assertEquals(404, new HttpsClient().execute(new HttpGet("http://localhost:18090/ipo_prospectus/IPO0000.pdf")).getStatusLine().getStatusCode());
    }

    @Test
    public void anUnknownOfferGivesNoProspectusStream() throws Exception {
        standin.Servers.start();
        // the 404 page is not handed on to be saved as the prospectus
        assertNull(new HttpStreamOpener().openStream("http://localhost:18090/ipo_prospectus/IPO0000.pdf", 1));
    }
}
