package com.common.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.Toast;

import java.util.function.Consumer;

/**
 * Part of the stand-in for the maker's common SDK: asks the player for a text in a dialog and
 * refuses an empty one with a toast.
 */
public class TextPrompt {

    public static void ask(Activity activity, String title, Consumer<String> onText) {
        EditText input = new EditText(activity);
        new AlertDialog.Builder(activity).setTitle(title).setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String text = input.getText().toString().trim();
                    if (text.isEmpty()) {
                        Toast.makeText(activity, title + ": nothing entered", Toast.LENGTH_SHORT).show();
                    } else {
                        onText.accept(text);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
