/*
 * Holds a protobuf-lite message with a label, a timestamp, a repeated list of AdConfig items, a
 * count and a title; each field except the list has its own presence flag. Incoming bytes go
 * through parseFrom, which creates an AdResponseBuilder, lets mergeFromStream read tags and set
 * fields on the builder's private result, and then detaches that result so the builder cannot hand
 * it out twice. Outgoing, getSerializedSize sums and caches the encoded size of the present
 * fields, and writeTo emits the same fields in field-number order after forcing that size
 * computation. A field whose flag is false is left out of both size and output.
 */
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

public final class AdResponse
  extends GeneratedMessageLite
{
  /**
   * Shared empty message, built through the byte constructor; clone compares against it by
   * identity to skip copying.
   */
  private static final AdResponse defaultInstance = new AdResponse((byte) 0);
  private int count;
  /**
   * Presence flags decide what is sized and written, so a set count of 0 or an empty label is
   * still encoded, while an unset field is not.
   */
  private boolean hasCount;
  private boolean hasLabel;
  private boolean hasTimestamp;
  private boolean hasTitle;
  private String label = "";
  /**
   * -1 means the size has not been computed yet; nothing in this class resets it after the first
   * computation.
   */
  private int memoizedSerializedSize = -1;
  /**
   * Starts as the shared immutable empty list; the parser swaps in an ArrayList on the first item,
   * and parseFrom later wraps that list as unmodifiable.
   */
  private List<AdConfig> items = Collections.emptyList();
  private long timestamp = 0L;
  private String title = "";
  
  private AdResponse() {}
  
  /**
   * Package-private constructor that AdResponseBuilder.create uses for a fresh mutable result; the
   * char argument only selects this overload.
   */
  AdResponse(char unused)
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
  
  public final AdConfig getItems(int index)
  {
    return items.get(index);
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
    // Returns the cached value when there is one, so the field checks below run once per message.
    int memoized = memoizedSerializedSize;
    if (memoized != -1) {
      return memoized;
    }
    int size = 0;
    if (hasLabel) {
      // No field has been counted before this point, so the label assigns rather than adds; e.g.
      // the label "ab" costs 1 tag byte, 1 length byte and 2 data bytes, 4 in all.
      size = 0 + CodedOutputStream.computeStringSize(1, label);
    }
    if (hasTimestamp) {
      size += CodedOutputStream.b(2, timestamp);
    }
    for (AdConfig item : items) {
      // computeMessageSize asks each item for its own size, which also fills that item's size
      // cache for the later write.
      size += CodedOutputStream.computeMessageSize(3, item);
    }
    if (hasCount) {
      size += CodedOutputStream.e(4, count);
    }
    if (hasTitle) {
      size += CodedOutputStream.computeStringSize(5, title);
    }
    memoizedSerializedSize = size;
    return size;
  }
  
  @Override
  public final void writeTo(CodedOutputStream output)
    throws IOException
  {
    // Called for its side effect: it caches this message's size and each item's size, so
    // writeMessage can prefix every item with its length.
    getSerializedSize();
    if (hasLabel) {
      output.writeString(1, label);
    }
    if (hasTimestamp) {
      output.a(2, timestamp);
    }
    for (AdConfig item : items) {
      output.writeMessage(3, item);
    }
    if (hasCount) {
      output.b(4, count);
    }
    if (hasTitle) {
      output.writeString(5, title);
    }
  }
  
  public static AdResponse parseFrom(InputStream input)
    throws IOException
  {
    // Parsing runs in three steps: merge tags into a fresh builder, verify that the stream ended
    // cleanly, then take the builder's result.
    AbstractMessageLite.Builder builder = AdResponseBuilder.create();
    CodedInputStream codedInput = CodedInputStream.newInstance(input);
    builder.mergeFrom(codedInput, ExtensionRegistryLite.a());
    // Throws InvalidProtocolBufferException unless the last tag read was 0 (end of input), so
    // input that stops on an end-group tag is rejected.
    codedInput.checkLastTagWas(0);
    AdResponse.AdResponseBuilder responseBuilder = (AdResponse.AdResponseBuilder)builder;
    if (!AdResponse.isInitialized()) {
      throw new InvalidProtocolBufferException(new UninitializedMessageException().getMessage());
    }
    if (responseBuilder.result == null) {
      throw new IllegalStateException("build() has already been called on this Builder.");
    }
    // Collections.emptyList returns this same EMPTY_LIST instance, so a response with no items
    // keeps the shared empty list, and only a list the parser allocated gets wrapped.
    if (responseBuilder.result.items != Collections.EMPTY_LIST) {
      responseBuilder.result.items = Collections.unmodifiableList(responseBuilder.result.items);
    }
    AdResponse response = responseBuilder.result;
    // Clearing result makes this builder single use; a later extraction would fail the null check
    // above.
    responseBuilder.result = null;
    return response;
  }
  
  public static final class AdResponseBuilder
    extends GeneratedMessageLite.Builder
  {
    private AdResponse result;
    
    private AdResponseBuilder() {}
    
    /**
     * Each tag is (field number << 3) | wire type, so 10, 26 and 42 are the length-delimited
     * fields 1, 3 and 5, and 16 and 32 are the varint fields 2 and 4; a repeated scalar tag
     * overwrites the earlier value.
     */
    private AdResponse.AdResponseBuilder mergeFromStream(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException
    {
      for (;;)
      {
        int tag = input.readTag();
        switch (tag)
        {
        default: 
          // Unknown fields are skipped; stop when a field can't be skipped
          if (input.skipField(tag)) {
            break;
          }
        // Tag 0 marks the end of input; the default case also falls through to here when skipField
        // returns false.
        case 0: 
          return this;
        case 10: 
          setLabel(input.readString());
          break;
        case 16: 
          setTimestamp(input.c());
          break;
        case 26: 
          // Each tag 26 is parsed into its own AdConfig and appended, so items keep their order on
          // the wire.
          AdConfig.MessageBuilder itemBuilder = AdConfig.newBuilder();
          input.readMessage(itemBuilder, extensionRegistry);
          AdConfig item = itemBuilder.build();
          if (item == null) {
            throw new NullPointerException();
          }
          // Before the first item the list is still the immutable empty list, so it is replaced by
          // an ArrayList; later items find it non-empty and are appended.
          if (result.items.isEmpty()) {
            result.items = new ArrayList<AdConfig>();
          }
          result.items.add(item);
          break;
        case 32: 
          setCount(input.h());
          break;
        case 42: 
          // As the last case it needs no break; the switch ends and the loop reads the next tag.
          setTitle(input.readString());
        }
      }
    }
    
    private static AdResponseBuilder create()
    {
      AdResponseBuilder builder = new AdResponseBuilder();
      builder.result = new AdResponse('\0');
      return builder;
    }
    
    private AdResponseBuilder setCount(int value)
    {
      result.hasCount = true;
      result.count = value;
      return this;
    }
    
    private AdResponseBuilder setLabel(String value)
    {
      // The null check runs before the flag is set, so a rejected call leaves the field unchanged.
      if (value == null) {
        throw new NullPointerException();
      }
      result.hasLabel = true;
      result.label = value;
      return this;
    }
    
    private AdResponseBuilder setTimestamp(long value)
    {
      result.hasTimestamp = true;
      result.timestamp = value;
      return this;
    }
    
    private AdResponseBuilder setTitle(String value)
    {
      if (value == null) {
        throw new NullPointerException();
      }
      result.hasTitle = true;
      result.title = value;
      return this;
    }
    
    @Override
    public final GeneratedMessageLite.Builder clone()
    {
      // Copies only the fields whose presence flag is set, through the same setters, so the copy's
      // flags match; the list is new, but the AdConfig objects in it are shared with the source.
      AdResponseBuilder builder = create();
      AdResponse source = result;
      if (source != AdResponse.getDefaultInstance())
      {
        if (source.hasLabel()) {
          builder.setLabel(source.getLabel());
        }
        if (source.hasTimestamp()) {
          builder.setTimestamp(source.getTimestamp());
        }
        if (!source.items.isEmpty())
        {
          if (builder.result.items.isEmpty()) {
            builder.result.items = new ArrayList<AdConfig>();
          }
          builder.result.items.addAll(source.items);
        }
        if (source.hasCount()) {
          builder.setCount(source.getCount());
        }
        if (source.hasTitle()) {
          builder.setTitle(source.getTitle());
        }
      }
      return builder;
    }
    
    @Override
    public final AbstractMessageLite.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException
    {
      return mergeFromStream(input, extensionRegistry);
    }
    
    @Override
    public final MessageLite.Builder b(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException
    {
      // Delegates to mergeFromStream, the same as mergeFrom.
      return mergeFromStream(input, extensionRegistry);
    }
  }
}
