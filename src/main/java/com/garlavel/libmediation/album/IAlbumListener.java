/*
 * Tells the caller whether an image save succeeded or failed.
 */
package com.garlavel.libmediation.album;

public interface IAlbumListener {
    void onSucceed();

    void onFailed();
}
