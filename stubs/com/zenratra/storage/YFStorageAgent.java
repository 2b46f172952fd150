package com.zenratra.storage;

/**
 * Stand-in for the maker's storage agent: exitApp ends the app.
 */
public class YFStorageAgent {

    public static void exitApp() {
        System.exit(0);
    }
}
