/*
 * Holds a protobuf-lite message with two optional integers, width as field 1 and height as field
 * 2, each with its own presence flag. ViewSizeBuilder fills a private result either from a
 * CodedInputStream through mergeFromStream or from another ViewSize through mergeFrom, and build
 * hands that result out once. getSerializedSize caches the size of the present fields, and writeTo
 * emits width and then height.
 */
package com.zenrimex.android.sdk.ads.api.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLite;

import java.io.IOException;

public final class ViewSize
  extends GeneratedMessageLite
{
  /**
   * Shared empty message; mergeFrom compares against it by identity to return early.
   */
  private static final ViewSize defaultInstance = new ViewSize((byte) 0);
  private boolean hasHeight;
  private boolean hasWidth;
  private int height = 0;
  /**
   * -1 means the size has not been computed yet; it is never reset once set.
   */
  private int memoizedSerializedSize = -1;
  private int width = 0;
  
  private ViewSize() {}
  
  ViewSize(char unused)
  {
    this();
  }
  
  // Only used to create the default instance
  private ViewSize(byte noInit) {}
  
  public static ViewSize getDefaultInstance()
  {
    return defaultInstance;
  }
  
  public final int getHeight()
  {
    return height;
  }
  
  public final int getWidth()
  {
    return width;
  }
  
  public final boolean hasHeight()
  {
    return hasHeight;
  }
  
  public final boolean hasWidth()
  {
    return hasWidth;
  }
  
  @Override
  public final int getSerializedSize()
  {
    // Returns the cached value when there is one.
    int memoized = memoizedSerializedSize;
    if (memoized != -1) {
      return memoized;
    }
    int size = 0;
    if (hasWidth) {
      size = 0 + CodedOutputStream.e(1, width);
    }
    if (hasHeight) {
      size += CodedOutputStream.e(2, height);
    }
    memoizedSerializedSize = size;
    return size;
  }
  
  @Override
  public final void writeTo(CodedOutputStream output)
    throws IOException
  {
    // Fills the size cache before writing; width goes out before height, in field-number order.
    getSerializedSize();
    if (hasWidth) {
      output.b(1, width);
    }
    if (hasHeight) {
      output.b(2, height);
    }
  }
  
  public static ViewSizeBuilder newBuilder()
  {
    return ViewSizeBuilder.create();
  }
  
  /**
   * The new builder copies only the prototype's present fields; absent ones stay 0 with their
   * flags false.
   */
  public static ViewSizeBuilder newBuilder(ViewSize prototype)
  {
    return ViewSizeBuilder.create().mergeFrom(prototype);
  }
  
  public static final class ViewSizeBuilder
    extends GeneratedMessageLite.Builder
  {
    private ViewSize result;
    
    private ViewSizeBuilder() {}
    
    /**
     * Tags 8 and 16 are fields 1 and 2 with wire type 0 (1 << 3 and 2 << 3); a repeated tag
     * overwrites the earlier value.
     */
    private ViewSize.ViewSizeBuilder mergeFromStream(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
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
        case 8: 
          setWidth(input.h());
          break;
        case 16: 
          // As the last case it needs no break; the switch ends and the loop reads the next tag.
          setHeight(input.h());
        }
      }
    }
    
    private static ViewSizeBuilder create()
    {
      ViewSizeBuilder builder = new ViewSizeBuilder();
      builder.result = new ViewSize('\0');
      return builder;
    }
    
    private ViewSizeBuilder setHeight(int value)
    {
      result.hasHeight = true;
      result.height = value;
      return this;
    }
    
    private ViewSizeBuilder setWidth(int value)
    {
      result.hasWidth = true;
      result.width = value;
      return this;
    }
    
    public final ViewSizeBuilder mergeFrom(ViewSize other)
    {
      // Only present fields are copied, so an absent width in other keeps this builder's current
      // width.
      if (other == ViewSize.getDefaultInstance()) {
        return this;
      }
      if (other.hasWidth()) {
        setWidth(other.getWidth());
      }
      if (other.hasHeight()) {
        setHeight(other.getHeight());
      }
      return this;
    }
    
    public final ViewSize build()
    {
      // Single use: result is nulled below, so a second call lands here.
      if (result == null) {
        throw new IllegalStateException("build() has already been called on this Builder.");
      }
      ViewSize message = result;
      result = null;
      return message;
    }
    
    @Override
    public final GeneratedMessageLite.Builder clone()
    {
      // A new builder receives the present fields of result; this builder keeps its own result.
      return create().mergeFrom(result);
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
      return mergeFromStream(input, extensionRegistry);
    }
  }
}
