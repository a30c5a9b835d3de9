/*
 * Holds an ad configuration message in protobuf lite form: six singular fields, each with a
 * presence flag, plus two repeated message lists. Parsing runs through MessageBuilder.mergeFrom,
 * which reads wire tags and routes each value to a private setter or a list append on one AdConfig
 * owned by the builder. build() then hands out that instance and detaches it from the builder.
 * Serialization writes only the flagged fields and the list elements, in field-number order, and
 * takes the byte count from a size cached by getSerializedSize.
 */
package com.zenrimex.android.sdk.ads.api.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdConfig
		extends
			GeneratedMessageLite
{
	/**
	 * Presence flags. Getters return empty defaults when a flag is false, so a flag is what tells
	 * an explicitly set empty value from an absent one; only the builder sets them.
	 */
	private boolean hasDescription;
	private boolean hasLabel;
	private boolean hasUrl;
	private boolean hasMetadata;
	private boolean hasPayload;
	private boolean hasTitle;

	public final boolean hasTitle()
	{
		return hasTitle;
	}

	private String title;

	public final String getTitle()
	{
		return title;
	}

	public final boolean hasPayload()
	{
		return hasPayload;
	}

	private ByteString payload;

	public final ByteString getPayload()
	{
		return payload;
	}

	public final boolean hasMetadata()
	{
		return hasMetadata;
	}

	private Metadata metadata;

	public final Metadata getMetadata()
	{
		return metadata;
	}

	public final boolean hasUrl()
	{
		return hasUrl;
	}

	private String url;

	public final String getUrl()
	{
		return url;
	}

	/**
	 * Repeated fields 5 and 6 start as the shared immutable empty list, are replaced by an
	 * ArrayList on the first append, and are wrapped unmodifiable by build().
	 */
	private List<AdEvent> attachments;
	private List<Metadata> metadataList;

	public final boolean hasLabel()
	{
		return hasLabel;
	}

	private String label;

	public final String getLabel()
	{
		return label;
	}

	public final boolean hasDescription()
	{
		return hasDescription;
	}

	private String description;

	public final String getDescription()
	{
		return description;
	}

	@Override
	public final void writeTo(CodedOutputStream output) throws IOException
	{
		// Sizes are computed and cached first because writeMessage prefixes each nested message
		// with its length.
		getSerializedSize();
		if (hasTitle)
		{
			output.writeString(1, title);
		}
		if (hasPayload)
		{
			output.writeBytes(2, payload);
		}
		if (hasMetadata)
		{
			output.writeMessage(3, metadata);
		}
		if (hasUrl)
		{
			output.writeString(4, url);
		}
		// Each list element becomes its own field-5 record, in list order; an empty list writes
		// nothing.
		for (AdEvent element : attachments)
		{
			output.writeMessage(5, element);
		}
		for (Metadata element : metadataList)
		{
			output.writeMessage(6, element);
		}
		if (hasLabel)
		{
			output.writeString(7, label);
		}
		if (hasDescription)
		{
			output.writeString(8, description);
		}
	}

	/**
	 * -1 marks the size as not yet computed; any computed size is zero or more.
	 */
	private int memoizedSize = -1;

	@Override
	public final int getSerializedSize()
	{
		int size = memoizedSize;
		if (size != -1) return size;

		// Example: with only title "ab" set, computeStringSize gives 1 tag byte + 1 length byte +
		// 2 data bytes = 4.
		size = 0;
		if (hasTitle)
		{
			size += CodedOutputStream.computeStringSize(1, title);
		}
		if (hasPayload)
		{
			size += CodedOutputStream.computeBytesSize(2, payload);
		}
		if (hasMetadata)
		{
			size += CodedOutputStream.computeMessageSize(3, metadata);
		}
		if (hasUrl)
		{
			size += CodedOutputStream.computeStringSize(4, url);
		}
		for (AdEvent element : attachments)
		{
			size += CodedOutputStream.computeMessageSize(5, element);
		}
		for (Metadata element : metadataList)
		{
			size += CodedOutputStream.computeMessageSize(6, element);
		}
		if (hasLabel)
		{
			size += CodedOutputStream.computeStringSize(7, label);
		}
		if (hasDescription)
		{
			size += CodedOutputStream.computeStringSize(8, description);
		}
		memoizedSize = size;
		return size;
	}

	/**
	 * Shared empty message with every flag false; clone() returns a fresh empty builder when it
	 * meets it.
	 */
	private static final AdConfig defaultInstance = new AdConfig();

	public static AdConfig getDefaultInstance()
	{
		return defaultInstance;
	}

	/**
	 * Every field starts non-null, so getters never return null even for absent fields.
	 */
	private AdConfig()
	{
		title = "";
		payload = ByteString.EMPTY;
		metadata = Metadata.getDefaultInstance();
		url = "";
		attachments = Collections.emptyList();
		metadataList = Collections.emptyList();
		label = "";
		description = "";
	}

	public static MessageBuilder newBuilder()
	{
		return MessageBuilder.create();
	}

	public static final class MessageBuilder
			extends
				Builder
	{
		private MessageBuilder()
		{
		}

		private static MessageBuilder create()
		{
			MessageBuilder builder = new MessageBuilder();
			// Each builder owns a fresh AdConfig and mutates it directly until build().
			builder.message = new AdConfig();
			return builder;
		}

		private AdConfig message;

		public final AdConfig build()
		{
			// message is null once build() has run, so a second call fails here.
			if (message == null)
			{
				throw new IllegalStateException("build() has already been called on this Builder.");
			}
			// The identity check leaves the shared empty list alone, since it is already
			// immutable.
			if (message.attachments != Collections.EMPTY_LIST)
			{
				message.attachments = Collections.unmodifiableList(message.attachments);
			}
			if (message.metadataList != Collections.EMPTY_LIST)
			{
				message.metadataList = Collections.unmodifiableList(message.metadataList);
			}
			AdConfig returnMe = message;
			// Detaching the message means this builder never touches the returned instance again.
			message = null;
			return returnMe;
		}

		@Override
		public final MessageBuilder clone()
		{
			// The copy is rebuilt field by field from the current message, so the new builder owns
			// its own AdConfig.
			MessageBuilder builder = create();
			AdConfig other = message;
			if (other == AdConfig.getDefaultInstance()) return builder;
			if (other.hasTitle())
			{
				builder.setTitle(other.getTitle());
			}
			if (other.hasPayload())
			{
				builder.setPayload(other.getPayload());
			}
			if (other.hasMetadata())
			{
				Metadata otherMetadata = other.getMetadata();
				if (builder.message.hasMetadata() && builder.message.metadata != Metadata.getDefaultInstance())
				{
					builder.message.metadata = Metadata.newBuilder(builder.message.metadata).mergeFrom(otherMetadata).build();
				}
				else
				{
					builder.message.metadata = otherMetadata;
				}
				builder.message.hasMetadata = true;
			}
			if (other.hasUrl())
			{
				builder.setUrl(other.getUrl());
			}
			// List contents go into a new ArrayList, so appends through either builder do not
			// reach the other; the elements themselves are shared.
			if (!other.attachments.isEmpty())
			{
				if (builder.message.attachments.isEmpty())
				{
					builder.message.attachments = new ArrayList<AdEvent>();
				}
				builder.message.attachments.addAll(other.attachments);
			}
			if (!other.metadataList.isEmpty())
			{
				if (builder.message.metadataList.isEmpty())
				{
					builder.message.metadataList = new ArrayList<Metadata>();
				}
				builder.message.metadataList.addAll(other.metadataList);
			}
			if (other.hasLabel())
			{
				builder.setLabel(other.getLabel());
			}
			if (other.hasDescription())
			{
				builder.setDescription(other.getDescription());
			}
			return builder;
		}

		@Override
		public final MessageBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException
		{
			int tag;
			// Each tag is (field number << 3) | wire type; tag 0 marks the end of the input.
			ordinal: while ((tag = input.readTag()) != 0)
			{
				switch (tag)
				{
					default :
					{
						// Unknown fields are skipped and not kept; skipField returns false at an
						// end-group tag, which ends parsing of this message.
						if (!input.skipField(tag))
						{
							break ordinal;
						}
						break;
					}
					// Every case here is wire type 2, length-delimited: 10 is field 1, 18 field 2,
					// up to 66 for field 8.
					case 10 :
					{
						// If a singular string or bytes field appears more than once, the last
						// value wins.
						setTitle(input.readString());
						break;
					}
					case 18 :
					{
						setPayload(input.readBytes());
						break;
					}
					case 26 :
					{
						// A repeated occurrence of field 3 is merged into the value read earlier
						// instead of replacing it, following protobuf rules for singular message
						// fields.
						Metadata.Builder subBuilder = Metadata.newBuilder();
						if (message.hasMetadata())
						{
							subBuilder.mergeFrom(message.getMetadata());
						}
						input.readMessage(subBuilder, extensionRegistry);
						Metadata value = subBuilder.build();
						if (value == null)
						{
							throw new NullPointerException();
						}
						message.hasMetadata = true;
						message.metadata = value;
						break;
					}
					case 34 :
					{
						setUrl(input.readString());
						break;
					}
					case 42 :
					{
						AdEvent.Builder subBuilder = AdEvent.newBuilder();
						input.readMessage(subBuilder, extensionRegistry);
						AdEvent value = subBuilder.build();
						if (value == null)
						{
							throw new NullPointerException();
						}
						// Swaps out the shared immutable empty list before the first add, which
						// would otherwise throw.
						if (message.attachments.isEmpty())
						{
							message.attachments = new ArrayList<AdEvent>();
						}
						message.attachments.add(value);
						break;
					}
					case 50 :
					{
						// Unlike field 3, each field-6 record becomes a separate list element with
						// no merging.
						Metadata.Builder subBuilder = Metadata.newBuilder();
						input.readMessage(subBuilder, extensionRegistry);
						Metadata value = subBuilder.build();
						if (value == null)
						{
							throw new NullPointerException();
						}
						if (message.metadataList.isEmpty())
						{
							message.metadataList = new ArrayList<Metadata>();
						}
						message.metadataList.add(value);
						break;
					}
					case 58 :
					{
						setLabel(input.readString());
						break;
					}
					case 66 :
					{
						setDescription(input.readString());
						break;
					}
				}
			}
			return this;
		}

		/**
		 * The setters reject null and raise the presence flag; being private, they are reached
		 * only through parsing and clone().
		 */
		private MessageBuilder setTitle(String value)
		{
			if (value == null)
			{
				throw new NullPointerException();
			}
			message.hasTitle = true;
			message.title = value;
			return this;
		}

		private MessageBuilder setPayload(ByteString value)
		{
			if (value == null)
			{
				throw new NullPointerException();
			}
			message.hasPayload = true;
			message.payload = value;
			return this;
		}

		private MessageBuilder setUrl(String value)
		{
			if (value == null)
			{
				throw new NullPointerException();
			}
			message.hasUrl = true;
			message.url = value;
			return this;
		}

		private MessageBuilder setLabel(String value)
		{
			if (value == null)
			{
				throw new NullPointerException();
			}
			message.hasLabel = true;
			message.label = value;
			return this;
		}

		private MessageBuilder setDescription(String value)
		{
			if (value == null)
			{
				throw new NullPointerException();
			}
			message.hasDescription = true;
			message.description = value;
			return this;
		}
	}
}
