package com.adjust.sdk.sig;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Adjust's signature library, which Adjust looks up by reflection and which no
 * registry serves: the members Adjust calls, signing a package with a SHA-256 digest of its
 * parameters.
 */
public class Signer {

    public void onResume() {
    }

    public void sign(Context context, Map<String, String> parameters, Map<String, String> extra,
                     Map<String, String> output) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(new TreeMap<>(parameters).toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b));
        }
        output.put("authorization", "Signature signature=\"" + hex + "\",algorithm=\"sha256\"");
    }
}
