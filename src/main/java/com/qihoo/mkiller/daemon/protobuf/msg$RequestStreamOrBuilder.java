package com.qihoo.mkiller.daemon.protobuf;

import com.google.protobuf.MessageOrBuilder;

public interface msg$RequestStreamOrBuilder extends MessageOrBuilder {

  // required .commond cmd = 1;
  boolean hasCmd();
  msg$commond getCmd();

  // optional int32 pid = 2;
  boolean hasPid();
  int getPid();

  // optional int32 uid = 3;
  boolean hasUid();
  int getUid();

  // optional string desc = 4;
  boolean hasDesc();
  String getDesc();

  // optional .ProcessChainRequest reqChain = 5;
  boolean hasReqChain();
  msg$ProcessChainRequest getReqChain();
  msg$ProcessChainRequestOrBuilder getReqChainOrBuilder();
}
