package com.garnotra.ec.pushsetting;

/**
 * The push kinds of the push settings screen. Each is stored under SessionData.pushKey(name()),
 * where the push service reads it.
 */
public enum PushType {
    manual, popup, etiquette, auto, purchase, promotion, all
}
