package com.qihoo.mkiller.daemon.protobuf;

import com.google.protobuf.MessageOrBuilder;

public interface msg$ProcessChainInfoOrBuilder extends MessageOrBuilder {

  // required int32 pid = 1;
  boolean hasPid();
  int getPid();

  // required int32 uid = 2;
  boolean hasUid();
  int getUid();

  // required int32 ppid = 3;
  boolean hasPpid();
  int getPpid();

  // optional string name = 4;
  boolean hasName();
  String getName();

  // optional string path = 5;
  boolean hasPath();
  String getPath();

  // optional string sha1 = 6;
  boolean hasSha1();
  String getSha1();
}
