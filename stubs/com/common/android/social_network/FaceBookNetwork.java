package com.common.android.social_network;

/**
 * Part of the stand-in for the maker's common SDK: the Facebook network.
 */
public class FaceBookNetwork extends SocialNetwork {

    FaceBookNetwork() {
        super(SocialNetworkCenter.FACEBOOK, "Facebook");
    }

    public String getFBUserNickName() {
        return getUserName();
    }
}
