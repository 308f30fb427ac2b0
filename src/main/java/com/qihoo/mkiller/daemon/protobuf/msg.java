/*
 * Holds the file-level descriptor and, for each of the four message classes, a descriptor and a
 * reflection accessor table, all filled once during static initialisation. The static block passes
 * the serialised schema to internalBuildGeneratedFileFrom with no dependencies. The library then
 * calls the assigner, which stores the root and looks up each message type by position. Message
 * classes read these fields in getDescriptor and internalGetFieldAccessorTable, so the first such
 * call initialises this class.
 */
package com.qihoo.mkiller.daemon.protobuf;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage;

public final class msg {
	private msg() {
	}

	/**
	 * Registers nothing.
	 */
	public static void registerAllExtensions(ExtensionRegistry registry) {
	}

	public  static Descriptors.FileDescriptor getDescriptor()
	{
		return descriptor;
	}


	/**
	 * Null until the assigner runs inside this class's static block.
	 */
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
		// The serialized msg.proto schema: the enum commond and the four messages, with the field
		// numbers and types that the message classes read and write.
		final String[] descriptorData = new String[] {
				"\012\011msg.proto\"/\012\023ProcessChainRequest\022\013\012\003pid" +
				"\030\001 \002(\005\022\013\012\003uid\030\002 \002(\005\"v\012\015" +
				"RequestStream\022\025\012\003cmd\030\001 \002(\0162\010.commond" +
				"\022\013\012\003pid\030\002 \001(\005\022\013\012\003uid\030\003 " +
				"\001(\005\022\014\012\004desc\030\004 \001(\011\022&\012\010reqCha" +
				"in\030\005 \001(\0132\024.ProcessChainRequest\"d\012\020ProcessCha" +
				"inInfo\022\013\012\003pid\030\001 \002(\005\022\013\012\003uid\030" +
				"\002 \002(\005\022\014\012\004ppid\030\003 \002(\005\022\014\012" +
				"\004name\030\004 \001(\011\022\014\012\004path\030\005 \001(\011" +
				"\022\014\012\004sha1\030\006 \001(\011\"D\012\021ProcessChainReply" +
				"\022\016\012\006result\030\001 \002(\005\022\037\012\004info\030" +
				"\002 \003(\0132\021.ProcessChainInfo* \012\007commond\022\025\012" +
				"\021GET_PROCESS_CHAIN\020\001B(\012!com.qihoo.mkiller.daemon.proto" +
				"bufB\003msg"
		};
		// Positions 0 to 3 must follow the schema's message order: request, stream, info, reply.
		// Each name array lists fields in field-number order and supplies the accessor names that
		// reflection looks up on the class and its builder.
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
				// Null means no extension registry is needed for this schema.
				return null;
			}
		};
		// The empty array means the schema depends on no other files.
		Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[] {
		}, assigner);
	}
}
