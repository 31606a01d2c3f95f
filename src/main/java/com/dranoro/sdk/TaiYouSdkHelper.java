package com.dranoro.sdk;

/**
 * Runs through the project's mix SDK, as JoySdkHelper does.
 */
public class TaiYouSdkHelper extends JoySdkHelper {
}
