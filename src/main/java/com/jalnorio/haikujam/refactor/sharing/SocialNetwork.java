/*
 * Describes one share destination by its type, share target and Android package name. SocialsTools
 * reads the package name: if it is empty, SocialsTools uses a flow chosen by the type instead of a
 * direct package intent.
 */
package com.jalnorio.haikujam.refactor.sharing;

public class SocialNetwork {
    public Type type;
    public String shareTarget;
    public String packageName;

    public SocialNetwork(Type type, String shareTarget, String packageName, int resId) {
        this.type = type;
        this.shareTarget = shareTarget;
        this.packageName = packageName;
    }

    public String getShareTarget() {
        return shareTarget;
    }

    public String getPackageName() {
        return packageName;
    }

    public Type getType() {
        return type;
    }

    public enum Type {
        FACEBOOK, FB_MESSENGER, TWITTER, EMAIL, INSTAGRAM, INSTAGRAM_STORY, TUMBLR,
        WHATSAPP, MESSAGING, MORE, SAVE, SNAPCHAT, BRANDAPP
    }
}
