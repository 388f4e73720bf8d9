package com.talrotia.library.network.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The command lines the client writes to the feed, and which quote removals it sends. */
public class TCPSenderTest {
    private ServerSocket server;
    private Socket client, peer;
    private BufferedReader in;
    private TCPSender sender;

    @Before
    public void connect() throws Exception {
        server = new ServerSocket(0);
        client = new Socket("localhost", server.getLocalPort());
        peer = server.accept();
        in = new BufferedReader(new InputStreamReader(peer.getInputStream(), "UTF-8"));
        sender = new TCPSender(client);
        sender.setTCPSocket(client);
    }

    @After
    public void close() throws Exception {
        client.close();
        peer.close();
        server.close();
    }

    private static List<String> list(String... s) {
        return new ArrayList<String>(Arrays.asList(s));
    }

    @Test
    public void loginQuoteAndSortLines() throws Exception {
        sender.sendLoginCommand("tok");
        assertEquals("-1,8,1,1,tok", in.readLine());
        // empty codes are dropped
        sender.sendAddQuoteCommand("1", list("00700", ""), list("34"), "2");
        assertEquals("-1,1,2,2,00700,34", in.readLine());
        // a sort with no sequence number takes the next one: type, field, category, order, start, count
        int seq = sender.sendAddSortCommand("6", -1, "2", "13", "34", "D", 0, 3, "", "", "00005|00700");
        assertEquals(3, seq);
        assertEquals("-1,6,3,2,34,13,D,0,3,,,00005|00700", in.readLine());
        sender.sendRemoveSortCommand("6", seq, "34");
        assertEquals("-1,6,3,3,34", in.readLine());
    }

    @Test
    public void aQuoteFieldIsRemovedOnlyWhenNoSubscriptionIsLeft() throws Exception {
        sender.sendAddQuoteCommand("1", list("00005"), list("34"), "2");
        sender.sendAddQuoteCommand("1", list("00005"), list("34"), "2");
        in.readLine();
        in.readLine();
        // two pages asked for it: the first removal sends nothing
        sender.sendRemoveQuoteCommand(list("00005"), list("34"));
        // a code never counted sends nothing either
        sender.sendRemoveQuoteCommand(list("00388"), list("34"));
        sender.sendRemoveQuoteCommand(list("00005"), list("34"));
        assertEquals("-1,1,2,3,00005,34", in.readLine());
        assertFalse(in.ready());
    }
}
