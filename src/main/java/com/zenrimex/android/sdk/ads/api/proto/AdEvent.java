/*
 * Holds one ad event as a protobuf lite message: an event type plus a list of strings named urls,
 * with presence of the type tracked by its own flag. AdEventBuilder.create makes a fresh mutable
 * instance, and mergeFrom fills it tag by tag from a CodedInputStream. build then hands that same
 * instance to the caller and drops the builder's reference, so each builder yields one message. On
 * the output side, a(CodedOutputStream) first runs b(), which caches the encoded size, and then
 * writes the set fields in field-number order.
 */
package com.zenrimex.android.sdk.ads.api.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLite;

public final class AdEvent extends GeneratedMessageLite {
  
    /**
     * Shared default message, built through the byte constructor, which skips the no-arg
     * constructor; for that reason the static block sets type itself.
     */
    private static final AdEvent DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new AdEvent((byte) 0);
        DEFAULT_INSTANCE.type = EventType.AD_CLICK;
    }
    
    /**
     * Each constant takes an unused index and a wire number, and only the number is kept; for
     * example VIDEO_AD_END.getNumber() is 101002, and forNumber(101002) returns VIDEO_AD_END
     * again.
     */
    public enum EventType implements Internal.EnumLite {
       
        AD_CLICK(0, 0),
        
        AD_EXPOSURE(1, 1),
        
        AD_CLOSE(2, 2),
        
        VIDEO_AD_START(3, 101000),
        
        VIDEO_AD_FULL_SCREEN(4, 101001),
        
        VIDEO_AD_END(5, 101002),
        
        VIDEO_AD_START_CARD_CLICK(6, 101003),
        
        APP_AD_DOWNLOAD(7, 102000),
        
        APP_AD_INSTALL(8, 102001),
        
        APP_AD_ACTIVE(9, 102002),
        
        ;
        
        
        private final int value;
        
        private EventType(int index, int value) {
            this.value = value;
        }
        
        public final int getNumber() {
            return value;
        }
        
        /**
         * Returns null for any number not listed, such as 3 or 101004, so callers must check the
         * result before using it.
         */
        public static EventType forNumber(int value) {
            switch(value) {
                case 0 : return AD_CLICK;
                case 1 : return AD_EXPOSURE;
                case 2 : return AD_CLOSE;
                case 101000 : return VIDEO_AD_START;
                case 101001 : return VIDEO_AD_FULL_SCREEN;
                case 101002 : return VIDEO_AD_END;
                case 101003 : return VIDEO_AD_START_CARD_CLICK;
                case 102000 : return APP_AD_DOWNLOAD;
                case 102001 : return APP_AD_INSTALL;
                case 102002 : return APP_AD_ACTIVE;
                default : return null;
            }
        }
        
        static {          
            new Internal.EnumLiteMap<EventType>() {};
          }
      }

    /**
     * Presence is kept apart from type because type is never null here: it starts as AD_CLICK, so
     * an unset type and an explicit AD_CLICK look the same without this flag.
     */
    private boolean hasType;
    private EventType type;

    public final boolean hasType() {
      return hasType;
    }

    public final EventType getType() {
      return type;
    }

    /**
     * Starts as the shared immutable empty list; the builder swaps in an ArrayList on the first
     * add, and build wraps it as unmodifiable.
     */
    private java.util.List<String> urls =
      java.util.Collections.emptyList();

    private AdEvent() {
      type = EventType.AD_CLICK;
    }

    /**
     * Package-private entry used by AdEventBuilder.create; the char parameter keeps its signature
     * apart from the byte constructor.
     */
    AdEvent(char unused) {
      this();
    }

    /** Bare instance for the default message; its type is set by the static block. */
    private AdEvent(byte noInit) {}

    /**
     * -1 marks the size as not yet computed; b() stores its result here and returns it on later
     * calls.
     */
    private int memoizedSerializedSize = -1;

    @Override
    public final void a(CodedOutputStream output) 
                        throws java.io.IOException {
      b();
      // Type goes out as field 1 only when set, and then each string goes out as field 2 in list
      // order.
      if (hasType) {
        output.c(1, type.getNumber());
      }
      for (String element : urls) {
        output.a(2, element);
      }
    }

    @Override
    public final int b() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (hasType) {
        size += CodedOutputStream.f(1, type.getNumber());
      }

      // Each string costs its own encoded length plus one tag byte, because the tag for field 2
      // (2<<3|2 = 18) fits in a single byte; for example, two strings add dataSize plus 2.
      int dataSize = 0;
      for (String element : urls) {
        dataSize += CodedOutputStream
          .a(element);
      }
      size += dataSize;
      size += 1 * urls.size();
      
      memoizedSerializedSize = size;
      return size;
    }
  
    public static AdEvent getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }
  
    public static AdEventBuilder newBuilder() { 
      return AdEventBuilder.create();
    }
    
    public static final class AdEventBuilder extends
        GeneratedMessageLite.Builder {
      /**
       * Message being filled; it is null once build has run, which makes any later build throw.
       */
      private AdEvent result; 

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

      private AdEventBuilder() {}

      private static AdEventBuilder create() {
        AdEventBuilder builder = new AdEventBuilder();
        builder.result = new AdEvent('\0');
        return builder; 
      }

      public final AdEvent build() {
        if (result == null) {
            throw new IllegalStateException(
                "build() has already been called on this Builder.");
        }
        // Compared by identity: a list still equal to the shared empty list needs no wrapping.
        if (result.urls != java.util.Collections.EMPTY_LIST) {
          result.urls =
            java.util.Collections.unmodifiableList(result.urls);
        }
        AdEvent returnMe = result; 
        result = null; 
        return returnMe;
      }

      private AdEventBuilder mergeFrom(
    		  CodedInputStream input,
                          ExtensionRegistryLite extensionRegistry)
                          throws java.io.IOException {
        // Tag 0 ends the input. Tag 8 is field 1 as a varint (1<<3|0), and tag 18 is field 2 as
        // length-delimited (2<<3|2). Any other tag goes to input.b, and a false result stops
        // reading.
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
              EventType value = EventType.forNumber(input.i());
              // An unknown event number is dropped, so type and hasType keep their earlier values.
              if (value != null) {
                setType(value);
              }
              break;
            }
            case 18: {
              String value = input.f();
              if (value == null) {
                throw new NullPointerException();
              }
              // The first element replaces the immutable empty list with a growable one; later
              // strings are appended in input order.
              if (result.urls.isEmpty()) {
                result.urls = new java.util.ArrayList<String>();
              }
              result.urls.add(value);
              break;
            }
          }
        }
      }

      private AdEventBuilder setType(EventType value) {
          if (value == null) { 
              throw new NullPointerException();
        }
        result.hasType = true;
        result.type = value;
        return this;
      }

      @Override
      public final GeneratedMessageLite.Builder b() {
        // Copies the current contents into a fresh builder. Only valid before build, since
        // result is null afterwards.
        AdEventBuilder builder = create();
        AdEvent other = result;
        if (other != AdEvent.getDefaultInstance()) {
          if (other.hasType()) {
            builder.setType(other.getType());
          }
          if (!other.urls.isEmpty()) {
            if (builder.result.urls.isEmpty()) {
              builder.result.urls = new java.util.ArrayList<String>();
            }
            builder.result.urls.addAll(other.urls);
          }
        }
        return builder;
      }

    }

  }
