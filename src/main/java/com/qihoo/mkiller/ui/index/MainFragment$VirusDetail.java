package com.qihoo.mkiller.ui.index;

import android.graphics.drawable.Drawable;

import com.qihoo.security.services.ScanProgress;

/**
 * Holds what the UI needs for one progress step: the app name shown in the text and the engine's
 * progress.
 */
class MainFragment$VirusDetail
{
  String sAppName;
  Drawable sIcon;
  ScanProgress scanProgress;
  final MainFragment fragment;
  
  MainFragment$VirusDetail(MainFragment fragment)
  {
    this.fragment = fragment;
  }
}
