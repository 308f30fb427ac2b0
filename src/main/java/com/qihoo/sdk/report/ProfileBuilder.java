package com.qihoo.sdk.report;

/** Returned by QHStatAgent.getProfileBuilder. */
public class ProfileBuilder {
}
