package com.qihoo.mkiller.daemon.protobuf;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage;

public final class msg {
	private msg() {
	}

	public static void registerAllExtensions(ExtensionRegistry registry) {
	}

	public  static Descriptors.FileDescriptor getDescriptor()
	{
		return descriptor;
	}


	static Descriptors.FileDescriptor descriptor;
	static Descriptors.Descriptor internal_static_ProcessChainRequest_descriptor;
	static GeneratedMessage.FieldAccessorTable internal_static_ProcessChainRequest_fieldAccessorTable;
	static Descriptors.Descriptor internal_static_RequestStream_descriptor;
	static GeneratedMessage.FieldAccessorTable internal_static_RequestStream_fieldAccessorTable;
	static Descriptors.Descriptor internal_static_ProcessChainInfo_descriptor;
	static GeneratedMessage.FieldAccessorTable internal_static_ProcessChainInfo_fieldAccessorTable;
	static Descriptors.Descriptor internal_static_ProcessChainReply_descriptor;
	static GeneratedMessage.FieldAccessorTable internal_static_ProcessChainReply_fieldAccessorTable;
	static {
		// The serialized schema is empty in the first commit, so building the descriptor fails:
		// getDescriptor and the descriptor-based calls (toString, getAllFields) can't be used, while
		// the messages' own parse/write code does not need it.
		final String[] descriptorData = new String[] {
				"",
				""
		};
		Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
			public ExtensionRegistry assignDescriptors(
					Descriptors.FileDescriptor root) {
				descriptor = root;
				internal_static_ProcessChainRequest_descriptor =
						getDescriptor().getMessageTypes().get(0);
				internal_static_ProcessChainRequest_fieldAccessorTable = new
						GeneratedMessage.FieldAccessorTable(internal_static_ProcessChainRequest_descriptor,
						new String[] { "Pid", "Uid", },
						msg$ProcessChainRequest.class,
						msg$ProcessChainRequest.Builder.class);
				internal_static_RequestStream_descriptor =
						getDescriptor().getMessageTypes().get(1);
				internal_static_RequestStream_fieldAccessorTable = new
						GeneratedMessage.FieldAccessorTable(internal_static_RequestStream_descriptor,
						new String[] { "Cmd", "Pid", "Uid", "Desc", "ReqChain", },
						msg$RequestStream.class,
						msg$RequestStream.Builder.class);
				internal_static_ProcessChainInfo_descriptor =
						getDescriptor().getMessageTypes().get(2);
				internal_static_ProcessChainInfo_fieldAccessorTable = new
						GeneratedMessage.FieldAccessorTable(internal_static_ProcessChainInfo_descriptor,
						new String[] { "Pid", "Uid", "Ppid", "Name", "Path", "Sha1", },
						msg$ProcessChainInfo.class,
						msg$ProcessChainInfo.Builder.class);
				internal_static_ProcessChainReply_descriptor =
						getDescriptor().getMessageTypes().get(3);
				internal_static_ProcessChainReply_fieldAccessorTable = new
						GeneratedMessage.FieldAccessorTable(internal_static_ProcessChainReply_descriptor,
						new String[] { "Result", "Info", },
						msg$ProcessChainReply.class,
						msg$ProcessChainReply.Builder.class);
				return null;
			}
		};
		Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[] {
		}, assigner);
	}
}
