package com.qihoo.mkiller.daemon.protobuf;

import unnamed.ahq;
import unnamed.aia;
import unnamed.aib;
import unnamed.aii;
import unnamed.ajc;

public final class msg {
	private msg() {
	}

	public static void registerAllExtensions(aii registry) {
	}

	public  static aia getDescriptor()
	{
		return descriptor;
	}


	static aia descriptor;
	static ahq internal_static_ProcessChainRequest_descriptor;
	static ajc internal_static_ProcessChainRequest_fieldAccessorTable;
	static ahq internal_static_RequestStream_descriptor;
	static ajc internal_static_RequestStream_fieldAccessorTable;
	static ahq internal_static_ProcessChainInfo_descriptor;
	static ajc internal_static_ProcessChainInfo_fieldAccessorTable;
	static ahq internal_static_ProcessChainReply_descriptor;
	static ajc internal_static_ProcessChainReply_fieldAccessorTable;
	static {
		final String[] descriptorData = new String[] {
				"",
				""
		};
		aib assigner = new aib() {
			public aii assignDescriptors(
					aia root) {
				descriptor = root;
				internal_static_ProcessChainRequest_descriptor =
						getDescriptor().e().get(0);
				internal_static_ProcessChainRequest_fieldAccessorTable = new
						ajc(internal_static_ProcessChainRequest_descriptor,
						new String[] { "Pid", "Uid", },
						msg$ProcessChainRequest.class,
						msg$ProcessChainRequest.Builder.class);
				internal_static_RequestStream_descriptor =
						getDescriptor().e().get(1);
				internal_static_RequestStream_fieldAccessorTable = new
						ajc(internal_static_RequestStream_descriptor,
						new String[] { "Cmd", "Pid", "Uid", "Desc", "ReqChain", },
						msg$RequestStream.class,
						msg$RequestStream.Builder.class);
				internal_static_ProcessChainInfo_descriptor =
						getDescriptor().e().get(2);
				internal_static_ProcessChainInfo_fieldAccessorTable = new
						ajc(internal_static_ProcessChainInfo_descriptor,
						new String[] { "Pid", "Uid", "Ppid", "Name", "Path", "Sha1", },
						msg$ProcessChainInfo.class,
						msg$ProcessChainInfo.Builder.class);
				internal_static_ProcessChainReply_descriptor =
						getDescriptor().e().get(3);
				internal_static_ProcessChainReply_fieldAccessorTable = new
						ajc(internal_static_ProcessChainReply_descriptor,
						new String[] { "Result", "Info", },
						msg$ProcessChainReply.class,
						msg$ProcessChainReply.Builder.class);
				return null;
			}
		};
		aia.a(descriptorData, new aia[] {
		}, assigner);
	}
}
