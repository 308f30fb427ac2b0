/*
 * Read-only accessors shared by the reply message and its builder, so callers can read result and
 * the record list from either without building first.
 */
package com.qihoo.mkiller.daemon.protobuf;

import java.util.List;

import com.google.protobuf.MessageOrBuilder;

public interface msg$ProcessChainReplyOrBuilder extends MessageOrBuilder {

	// required int32 result = 1;
	boolean hasResult();
	int getResult();

	// repeated .ProcessChainInfo info = 2;
	List<msg$ProcessChainInfo>
	getInfoList();
	msg$ProcessChainInfo getInfo(int index);
	int getInfoCount();
	List<? extends msg$ProcessChainInfoOrBuilder>
	getInfoOrBuilderList();
	msg$ProcessChainInfoOrBuilder getInfoOrBuilder(
			int index);
}
