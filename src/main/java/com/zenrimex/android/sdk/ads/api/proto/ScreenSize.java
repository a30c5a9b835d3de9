package com.zenrimex.android.sdk.ads.api.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLite;
import com.google.protobuf.UninitializedMessageException;

public final class ScreenSize extends GeneratedMessageLite {
  /**
   * Default message with neither field set and both values 0.
   */
  private static final ScreenSize DEFAULT_INSTANCE;
  static {
      DEFAULT_INSTANCE = new ScreenSize((byte) 0);
  }

  /**
   * A separate flag is needed because 0 is both the starting value and a value a caller can set;
   * without it the two cases would look the same.
   */
  private boolean widthSet;
  private int width = 0;

  public final boolean hasWidth() {
    return widthSet;
  }

  public final int getWidth() {
    return width;
  }

  private boolean heightSet;
  private int height = 0;

  public final boolean hasHeight() {
    return heightSet;
  }

  public final int getHeight() {
    return height; 
  }

  private ScreenSize() { }

  ScreenSize(char unused) {
    this();
  }

  /** Bare instance used as the default message. */
  private ScreenSize(byte noInit) { }

  private int memoizedSerializedSize = -1;

  @Override
  public final void a(CodedOutputStream output)
                      throws java.io.IOException {
    b();
    // Only set fields are written, width as field 1 and height as field 2.
    if (widthSet) {
      output.b(1, width);
    }
    if (heightSet) {
      output.b(2, height);
    }
  }

  @Override
  public final int b() {
    int size = memoizedSerializedSize;
    // Returns the cached size after the first call; with neither field set, the computed size is
    // 0.
    if (size != -1) return size;

    size = 0;
    if (widthSet) {
      size += CodedOutputStream
        .e(1, width);
    }
    if (heightSet) {
      size += CodedOutputStream
        .e(2, height);
    }
    memoizedSerializedSize = size; return size;
  }

  public static ScreenSize getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static ScreenSizeBuilder newBuilder() {
    return ScreenSizeBuilder.create();
  }

  public static ScreenSizeBuilder newBuilderFrom(
                                          ScreenSize prototype) {
    return ScreenSizeBuilder.create().mergeFromSize(prototype);
  }

  public static final class ScreenSizeBuilder extends
      GeneratedMessageLite.Builder {
    private ScreenSize result; 

    @Override
    public final AbstractMessageLite.Builder a(CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
                        throws java.io.IOException {
      return mergeFrom(input, extensionRegistry);
    }

    @Override
    public final MessageLite.Builder b(CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
                        throws java.io.IOException {
      return mergeFrom(input, extensionRegistry);
    }

    private ScreenSizeBuilder() {}

    private static ScreenSizeBuilder create() {
        ScreenSizeBuilder builder = new ScreenSizeBuilder();
        builder.result = new ScreenSize('\0');
        return builder;
    }

    public final ScreenSize build() {
      // isInitialized always returns true, so build always ends in buildPartial.
      if (result != null && !ScreenSize.isInitialized()) {
          throw new UninitializedMessageException();
      }
      return buildPartial();
    }
    /** Construct the final message, without checking that all required fields are set. */
    public final ScreenSize buildPartial() {
      // There is no list to wrap here, so handing over result and clearing it is all that is
      // needed.
      if (result == null) {
          throw new IllegalStateException(
              "build() has already been called on this Builder.");
      }
      ScreenSize returnMe = result; 
      result = null; 
      return returnMe;
    }
    /**
     * Copies only set fields; for example, if other has only width 1080, the builder's height
     * stays as it was.
     */
    public final ScreenSizeBuilder mergeFromSize(ScreenSize other) {
      if (other == ScreenSize.getDefaultInstance()) {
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

    private ScreenSizeBuilder mergeFrom(
    		CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
                        throws java.io.IOException {
      // Tag 8 is width (field 1 as a varint, 1<<3|0) and tag 16 is height (2<<3|0). Other tags go
      // to input.b, whose false result ends the loop; tag 0 ends the input.
      while (true) {
        int tag = input.a();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!input.b(tag)) {
              return this;
            }
            break;
          }
          case 8: {
            setWidth(input.h());
            break;
          }
          case 16: {
            setHeight(input.h());
            break;
          }
        }
      }
    }

    /**
     * No null check is needed for an int; a repeated tag or a second call overwrites the earlier
     * value.
     */
    public final ScreenSizeBuilder setWidth(int value) {
      result.widthSet = true;
      result.width = value;
      return this;
    }

    public final ScreenSizeBuilder setHeight(int value) {
      result.heightSet = true;
      result.height = value;
      return this;
    }

    @Override
    public final GeneratedMessageLite.Builder b() {
      // Clones the current contents; it is valid only before build, since result is null
      // afterwards.
      return create().mergeFromSize(result);
    }
  }

  /**
   * Constant true, as neither field is required.
   */
  public static boolean isInitialized() {
    return true;
  }
}
