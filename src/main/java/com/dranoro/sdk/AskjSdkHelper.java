package com.dranoro.sdk;

/**
 * The default helper (empty or unknown SDKHELPER): runs through the project's mix SDK.
 */
public class AskjSdkHelper extends JoySdkHelper {
}
