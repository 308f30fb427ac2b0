package com.qihoo.mkiller.daemon.protobuf;

import com.google.protobuf.MessageOrBuilder;

public interface msg$ProcessChainRequestOrBuilder extends MessageOrBuilder {

  // required int32 pid = 1;
  boolean hasPid();
  int getPid();

  // required int32 uid = 2;
  boolean hasUid();
  int getUid();
}
