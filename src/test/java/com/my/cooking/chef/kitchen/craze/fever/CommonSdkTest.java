/*
 * Tests cloud saves, Facebook binding and CD-key checks through the SDK on a started game. Text is
 * entered with answer, which fills the latest dialog's field and presses OK. Results are read from
 * toasts and from the SDK's getters.
 */
package com.my.cooking.chef.kitchen.craze.fever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The jobs that run through the maker's common SDK (com.common.android.*). */
public class CommonSdkTest extends GameTestCase {

    @Test
    public void cloudSaveKeepsUploadsAndRestores() {
        // No archive id exists before the first upload.
        assertEquals("", sdk.getArchiveId());
        String bid = sdk.getYiFanBid();
        assertFalse(bid.isEmpty());
        sdk.setData("coins", "120");
        sdk.commitdata();
        // setData followed by commitdata keeps the value on the device only; saveData uploads it
        // and creates the archive id.
        assertEquals("", sdk.getRemoteData("coins"));
        sdk.saveData();
        assertEquals("120", sdk.getRemoteData("coins"));
        assertFalse(sdk.getArchiveId().isEmpty());

        // After setStorage(1), commitdata uploads too, so the remote value changes at once.
        sdk.setStorage(1);
        sdk.setData("coins", "80");
        sdk.commitdata();
        assertEquals("80", sdk.getRemoteData("coins"));
        sdk.setData("coins", "5");
        sdk.openCloudArchive();
        // openCloudArchive replaces the unsaved local 5 with the remote 80.
        assertEquals("80", sdk.getData("coins"));

        sdk.deleteAllData();
        assertEquals("", sdk.getData("coins"));
        assertEquals("", sdk.getRemoteData("coins"));
        // deleteAllData clears both local and remote values but keeps the bid.
        assertEquals(bid, sdk.getYiFanBid());
    }

    @Test
    public void facebookAccountBindsWithAName() {
        assertEquals(0, sdk.getAccountType());
        sdk.bindFacebookAccount();
        answer("");
        assertEquals("Facebook sign-in: nothing entered", ShadowToast.getTextOfLatestToast());
        // An empty name shows a toast and leaves the account unbound.
        assertFalse(sdk.isSocialAccount());

        sdk.bindFacebookAccount();
        answer("Chef");
        assertTrue(sdk.isSocialAccount());
        // Once Facebook is bound the account type is 3568, where it was 0 before.
        assertEquals(3568, sdk.getAccountType());
        assertEquals("Chef", sdk.getFBNickName());

        // logoutNetWork unbinds the account and clears the nickname.
        sdk.logoutNetWork();
        assertFalse(sdk.isSocialAccount());
        assertEquals("", sdk.getFBNickName());
    }

    @Test
    public void cdKeyIsAnsweredByTheServer() throws Exception {
        // Port 0 lets the system pick a free port, which getAddress reads back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cdkey", exchange -> {
            // Echoes the query string so the toast shows which parameters the SDK sent.
            byte[] body = ("accepted " + exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            sdk.verifyCDKey("http://127.0.0.1:" + server.getAddress().getPort() + "/cdkey");
            answer("");
            // An empty key is answered with a toast.
            assertEquals("CD key: nothing entered", ShadowToast.getTextOfLatestToast());

            sdk.verifyCDKey("http://127.0.0.1:" + server.getAddress().getPort() + "/cdkey");
            answer("GIFT-2024");
            // The request runs off the main thread, so this polls up to 100 times at 50 ms for a
            // second toast, draining the looper each time so that a posted toast can show.
            for (int i = 0; i < 100 && ShadowToast.shownToastCount() < 2; i++) {
                Thread.sleep(50);
                idle();
            }
            // The server's reply becomes the toast, which shows that the key was sent as the code
            // query parameter.
            assertEquals("accepted code=GIFT-2024", ShadowToast.getTextOfLatestToast());
        } finally {
            // stop(0) shuts the server down without waiting, even when an assertion has failed.
            server.stop(0);
        }
    }
}
