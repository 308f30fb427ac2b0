package com.qihoo.sdk.report.abtest;

/** Screen and intent data sent with an activity resume. */
final class DeviceInfo {
    float density;
    int screenWidth;
    int screenHeight;
    String dataString;
}
