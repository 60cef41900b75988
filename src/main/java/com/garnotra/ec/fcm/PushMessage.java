/*
 * A plain holder for a push's string fields, filled through setters and read through getters, with
 * no logic of its own. Every field starts null until it is set.
 */
package com.garnotra.ec.fcm;

import java.io.Serializable;

/**
 * One received push, parsed from the message data. It travels to the lock screen as the "FCM"
 * extra.
 */
public class PushMessage implements Serializable {
    /**
     * Fixed, so that compatible changes to the class do not make serialized instances in intent
     * extras fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String shopNo;
    private String title;
    private String body;
    /**
     * Kept as a String like the others, so this class parses nothing.
     */
    private String badge;
    private String pushLinkType;
    private String pushSendType;
    private String benefitType;
    private String externalUrl;
    private String internalUrl;
    private String imageUrl;

    public String getShopNo() {
        return shopNo;
    }

    public void setShopNo(String shopNo) {
        this.shopNo = shopNo;
    }

    /**
     * May be null or empty; LockScreenActivity then shows the app name instead.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Shown under the title on the lock screen as is, even when empty.
     */
    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getPushLinkType() {
        return pushLinkType;
    }

    public void setPushLinkType(String pushLinkType) {
        this.pushLinkType = pushLinkType;
    }

    public String getPushSendType() {
        return pushSendType;
    }

    public void setPushSendType(String pushSendType) {
        this.pushSendType = pushSendType;
    }

    public String getBenefitType() {
        return benefitType;
    }

    public void setBenefitType(String benefitType) {
        this.benefitType = benefitType;
    }

    public String getExternalUrl() {
        return externalUrl;
    }

    public void setExternalUrl(String externalUrl) {
        this.externalUrl = externalUrl;
    }

    public String getInternalUrl() {
        return internalUrl;
    }

    public void setInternalUrl(String internalUrl) {
        this.internalUrl = internalUrl;
    }

    /**
     * The lock screen shows an image only when this is non-empty.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Leaving this unset keeps the lock screen's image view as laid out.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
