package com.zenrimex.android.sdk.ads.api.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.UninitializedMessageException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Label (1), timestamp (2), repeated items (3), count (4) and title (5). The scalar fields have
 * has-flags; items has none, and its presence is just a non-empty list.
 */
public final class AdResponse
  extends GeneratedMessageLite
{
  private static final AdResponse defaultInstance = new AdResponse((byte) 0);
  private int count;
  private boolean hasCount;
  private boolean hasLabel;
  private boolean hasTimestamp;
  private boolean hasTitle;
  private String label = "";
  private int memoizedSerializedSize = -1;
  /**
   * Starts as the shared immutable empty list. Anything that adds must first swap in an ArrayList.
   */
  private List<AdConfig> items = Collections.emptyList();
  private long timestamp = 0L;
  private String title = "";
  
  private AdResponse() {}
  
  AdResponse(char paramChar)
  {
    this();
  }
  
  // Only used to create the default instance
  private AdResponse(byte noInit) {}
  
  public static AdResponse getDefaultInstance()
  {
    return defaultInstance;
  }
  
  public final int getCount()
  {
    return count;
  }
  
  public final int getItemsCount()
  {
    return items.size();
  }
  
  /**
   * Throws IndexOutOfBoundsException outside 0 to getItemsCount() - 1.
   */
  public final AdConfig getItems(int paramInt)
  {
    return items.get(paramInt);
  }
  
  public final String getLabel()
  {
    return label;
  }
  
  public final long getTimestamp()
  {
    return timestamp;
  }
  
  public final String getTitle()
  {
    return title;
  }
  
  public final boolean hasCount()
  {
    return hasCount;
  }
  
  public final boolean hasLabel()
  {
    return hasLabel;
  }
  
  public final boolean hasTimestamp()
  {
    return hasTimestamp;
  }
  
  public final boolean hasTitle()
  {
    return hasTitle;
  }
  
  public static boolean isInitialized()
  {
    return true;
  }
  
  @Override
  public final int getSerializedSize()
  {
    int i1 = memoizedSerializedSize;
    if (i1 != -1) {
      return i1;
    }
    int i = 0;
    if (hasLabel) {
      i = 0 + CodedOutputStream.computeStringSize(1, label);
    }
    if (hasTimestamp) {
      i += CodedOutputStream.b(2, timestamp);
    }
    // Each item adds its own tag and length prefix, so three items give three field-3 entries. An
    // empty list costs nothing.
    for (AdConfig localAdConfig : items) {
      i += CodedOutputStream.computeMessageSize(3, localAdConfig);
    }
    if (hasCount) {
      i += CodedOutputStream.e(4, count);
    }
    if (hasTitle) {
      i += CodedOutputStream.computeStringSize(5, title);
    }
    memoizedSerializedSize = i;
    return i;
  }
  
  @Override
  public final void writeTo(CodedOutputStream paramCodedOutputStream)
    throws IOException
  {
    getSerializedSize();
    if (hasLabel) {
      paramCodedOutputStream.writeString(1, label);
    }
    if (hasTimestamp) {
      paramCodedOutputStream.a(2, timestamp);
    }
    for (AdConfig localAdConfig : items) {
      paramCodedOutputStream.writeMessage(3, localAdConfig);
    }
    if (hasCount) {
      paramCodedOutputStream.b(4, count);
    }
    if (hasTitle) {
      paramCodedOutputStream.writeString(5, title);
    }
  }
  
  /**
   * Parses and builds in one step. It clears the builder's result just as build() would, so the
   * builder cannot yield a second message.
   */
  public static AdResponse parseFrom(InputStream paramInputStream)
    throws IOException
  {
    AbstractMessageLite.Builder localBuilder = AdResponseBuilder.create();
    CodedInputStream localCodedInputStream = CodedInputStream.newInstance(paramInputStream);
    localBuilder.mergeFrom(localCodedInputStream, ExtensionRegistryLite.a());
    // Throws InvalidProtocolBufferException unless parsing stopped at end of input (tag 0) rather
    // than at an end-group tag.
    localCodedInputStream.checkLastTagWas(0);
    AdResponse.AdResponseBuilder localAdResponseBuilder = (AdResponse.AdResponseBuilder)localBuilder;
    if (!AdResponse.isInitialized()) {
      throw new InvalidProtocolBufferException(new UninitializedMessageException().getMessage());
    }
    if (localAdResponseBuilder.result == null) {
      throw new IllegalStateException("build() has already been called on this Builder.");
    }
    // Freezes a parsed list so callers cannot change the message. The shared empty list is already
    // immutable and is left as is.
    if (localAdResponseBuilder.result.items != Collections.EMPTY_LIST) {
      localAdResponseBuilder.result.items = Collections.unmodifiableList(localAdResponseBuilder.result.items);
    }
    AdResponse localAdResponse = localAdResponseBuilder.result;
    localAdResponseBuilder.result = null;
    return localAdResponse;
  }
  
  public static final class AdResponseBuilder
    extends GeneratedMessageLite.Builder
  {
    private AdResponse result;
    
    private AdResponseBuilder() {}
    
    private AdResponse.AdResponseBuilder mergeFromStream(CodedInputStream paramCodedInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
      throws IOException
    {
      for (;;)
      {
        int i = paramCodedInputStream.readTag();
        switch (i)
        {
        default: 
          // Unknown fields are skipped; stop when a field can't be skipped
          if (paramCodedInputStream.skipField(i)) {
            break;
          }
        // readTag returns 0 at end of input; the default branch falls through here when skipField
        // returns false.
        case 0: 
          return this;
        // Tags: 10 is field 1 as a string, 16 is field 2 as a varint, 26 is field 3 as a message,
        // 32 is field 4 as a varint, 42 is field 5 as a string.
        case 10: 
          setLabel(paramCodedInputStream.readString());
          break;
        case 16: 
          setTimestamp(paramCodedInputStream.c());
          break;
        case 26: 
          AdConfig.MessageBuilder localMessageBuilder = AdConfig.newBuilder();
          paramCodedInputStream.readMessage(localMessageBuilder, paramExtensionRegistryLite);
          AdConfig localAdConfig = localMessageBuilder.build();
          if (localAdConfig == null) {
            throw new NullPointerException();
          }
          // Each tag 26 appends one item in stream order. The first one replaces the immutable
          // empty list.
          if (result.items.isEmpty()) {
            result.items = new ArrayList<AdConfig>();
          }
          result.items.add(localAdConfig);
          break;
        case 32: 
          setCount(paramCodedInputStream.h());
          break;
        case 42: 
          setTitle(paramCodedInputStream.readString());
        }
      }
    }
    
    private static AdResponseBuilder create()
    {
      AdResponseBuilder localAdResponseBuilder = new AdResponseBuilder();
      localAdResponseBuilder.result = new AdResponse('\0');
      return localAdResponseBuilder;
    }
    
    private AdResponseBuilder setCount(int paramInt)
    {
      result.hasCount = true;
      result.count = paramInt;
      return this;
    }
    
    private AdResponseBuilder setLabel(String paramString)
    {
      if (paramString == null) {
        throw new NullPointerException();
      }
      result.hasLabel = true;
      result.label = paramString;
      return this;
    }
    
    private AdResponseBuilder setTimestamp(long paramLong)
    {
      result.hasTimestamp = true;
      result.timestamp = paramLong;
      return this;
    }
    
    private AdResponseBuilder setTitle(String paramString)
    {
      if (paramString == null) {
        throw new NullPointerException();
      }
      result.hasTitle = true;
      result.title = paramString;
      return this;
    }
    
    @Override
    public final GeneratedMessageLite.Builder clone()
    {
      AdResponseBuilder localAdResponseBuilder = create();
      AdResponse localAdResponse = result;
      if (localAdResponse != AdResponse.getDefaultInstance())
      {
        if (localAdResponse.hasLabel()) {
          localAdResponseBuilder.setLabel(localAdResponse.getLabel());
        }
        if (localAdResponse.hasTimestamp()) {
          localAdResponseBuilder.setTimestamp(localAdResponse.getTimestamp());
        }
        // addAll goes into a new ArrayList, so adding to the clone leaves the source list alone.
        // The AdConfig objects themselves are shared.
        if (!localAdResponse.items.isEmpty())
        {
          if (localAdResponseBuilder.result.items.isEmpty()) {
            localAdResponseBuilder.result.items = new ArrayList<AdConfig>();
          }
          localAdResponseBuilder.result.items.addAll(localAdResponse.items);
        }
        if (localAdResponse.hasCount()) {
          localAdResponseBuilder.setCount(localAdResponse.getCount());
        }
        if (localAdResponse.hasTitle()) {
          localAdResponseBuilder.setTitle(localAdResponse.getTitle());
        }
      }
      return localAdResponseBuilder;
    }
    
    @Override
    public final AbstractMessageLite.Builder mergeFrom(CodedInputStream paramCodedInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
      throws IOException
    {
      return mergeFromStream(paramCodedInputStream, paramExtensionRegistryLite);
    }
    
    @Override
    public final MessageLite.Builder b(CodedInputStream paramCodedInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
      throws IOException
    {
      return mergeFromStream(paramCodedInputStream, paramExtensionRegistryLite);
    }
  }
}
