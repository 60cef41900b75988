package com.garnotra.ec.pushsetting;

/**
 * The push settings the push service checks; SessionData.isPushSettingEnabled reads the same key
 * as the push settings screen's PushType of the same name.
 */
public enum PushSettingType {
    popup
}
