// Stand-in for the AdsMogo ad SDK's custom ad platform enum; the app only names the type.
package com.adsmogo.adapters;

public enum AdsMogoCustomEventPlatformEnum {
}
