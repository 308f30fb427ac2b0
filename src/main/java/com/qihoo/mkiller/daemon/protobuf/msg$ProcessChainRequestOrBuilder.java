package com.qihoo.mkiller.daemon.protobuf;

import unnamed.akh;

public interface msg$ProcessChainRequestOrBuilder extends akh {

  // required int32 pid = 1;
  boolean hasPid();
  int getPid();

  // required int32 uid = 2;
  boolean hasUid();
  int getUid();
}
