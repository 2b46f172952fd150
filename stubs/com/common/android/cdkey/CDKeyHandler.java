package com.common.android.cdkey;

import android.app.Activity;
import android.widget.Toast;

import com.common.android.TextPrompt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the maker's CD key handler: asks for the code and sends it to the game's server at
 * the given url (parameter "code"), then shows the server's answer, or the error, in a toast.
 */
public class CDKeyHandler {

    private final Activity mActivity;

    public CDKeyHandler(Activity activity) {
        mActivity = activity;
    }

    public void VerifyCDKey(String url) {
        TextPrompt.ask(mActivity, "CD key", code -> new Thread(() -> {
            String answer;
            try {
                answer = send(url, code);
            } catch (IOException e) {
                answer = "CD key error: " + e.getMessage();
            }
            String shown = answer;
            mActivity.runOnUiThread(() -> Toast.makeText(mActivity, shown, Toast.LENGTH_LONG).show());
        }).start());
    }

    private static String send(String url, String code) throws IOException {
        String query = (url.contains("?") ? "&" : "?") + "code=" + URLEncoder.encode(code, "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url + query).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return body.toString(StandardCharsets.UTF_8.name());
        } finally {
            connection.disconnect();
        }
    }
}
