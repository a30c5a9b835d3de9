/*
 * Holds a byte string, an int and a ContentRating enum value, each with a presence flag, and
 * converts them to and from protobuf wire form. The Builder's setters are private, so a builder
 * gets values only by merging another message or parsing input. build is then called once to take
 * the instance. When parsing, rating numbers that ContentRating.forNumber does not recognize are
 * dropped rather than stored. Serialization writes the enum as its getNumber value and caches the
 * total size on first use.
 */
package com.zenrimex.android.sdk.ads.api.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLite;

import java.io.IOException;

public final class RatingMessage extends GeneratedMessageLite {
   private static final RatingMessage defaultInstance = new RatingMessage();
   private boolean hasPayload;
   private boolean hasCount;
   private boolean hasRating;
   private ByteString payload = ByteString.EMPTY;
   private int count = 0;
   /**
    * The constructor sets this to CR_NONE. setRating refuses null and parsing filters unknown
    * numbers, so getRating never returns null.
    */
   private RatingMessage.ContentRating rating;
   private int memoizedSize = -1;

   private RatingMessage() {
      this.rating = RatingMessage.ContentRating.CR_NONE;
   }

   public static RatingMessage getDefaultInstance() {
      return defaultInstance;
   }

   public final boolean hasPayload() {
      return this.hasPayload;
   }

   public final ByteString getPayload() {
      return this.payload;
   }

   public final boolean hasCount() {
      return this.hasCount;
   }

   public final int getCount() {
      return this.count;
   }

   public final boolean hasRating() {
      return this.hasRating;
   }

   public final RatingMessage.ContentRating getRating() {
      return this.rating;
   }

   @Override
   public final void writeTo(CodedOutputStream output) throws IOException {
      // The result is discarded; the call fills memoizedSize before writing.
      this.getSerializedSize();
      if(this.hasPayload) {
         output.writeBytes(1, this.payload);
      }

      if(this.hasCount) {
         output.b(2, this.count);
      }

      if(this.hasRating) {
         // The enum is written as its number, for example CR_UGC as 2.
         output.c(3, this.rating.getNumber());
      }

   }

   @Override
   public final int getSerializedSize() {
      int cached = this.memoizedSize;
      if(cached != -1) {
         return cached;
      } else {
         int size = 0;
         if(this.hasPayload) {
            size = 0 + CodedOutputStream.computeBytesSize(1, this.payload);
         }

         if(this.hasCount) {
            size += CodedOutputStream.e(2, this.count);
         }

         if(this.hasRating) {
            // Sized from the same number that writeTo sends, so the cached total matches the bytes
            // written.
            size += CodedOutputStream.f(3, this.rating.getNumber());
         }

         this.memoizedSize = size;
         return size;
      }
   }

   public static RatingMessage.Builder newBuilder() {
      return RatingMessage.Builder.create();
   }

   public static RatingMessage.Builder newBuilderFrom(RatingMessage message) {
      // Because the setters are private, this method and stream parsing are the only ways to give
      // a builder values.
      return RatingMessage.Builder.create().mergeFromMessage(message);
   }

   // Presence markers used by the builder; the flag argument is ignored.
   static void setHasPayload(RatingMessage message, boolean flag) {
      message.hasPayload = true;
   }

   static void setHasCount(RatingMessage message, boolean flag) {
      message.hasCount = true;
   }

   static void setHasRating(RatingMessage message, boolean flag) {
      message.hasRating = true;
   }

   public static final class Builder extends GeneratedMessageLite.Builder {
      private RatingMessage instance;

      private Builder() {
      }

      private static RatingMessage.Builder create() {
         RatingMessage.Builder builder = new RatingMessage.Builder();
         builder.instance = new RatingMessage();
         return builder;
      }

      @Override
      public final GeneratedMessageLite.Builder b() {
         // Copies the builder: a new builder receives the present fields of this builder's
         // instance.
         return create().mergeFromMessage(this.instance);
      }

      /**
       * This build has no initialization check. It hands the instance out and empties the builder,
       * so a second call throws IllegalStateException.
       */
      public final RatingMessage build() {
         if(this.instance == null) {
            throw new IllegalStateException("build() has already been called on this Builder.");
         } else {
            RatingMessage message = this.instance;
            this.instance = null;
            return message;
         }
      }

      public final RatingMessage.Builder mergeFromMessage(RatingMessage other) {
         // Identity check against the shared empty message, which has no present fields to copy.
         if(other == RatingMessage.getDefaultInstance()) {
            return this;
         } else {
            if(other.hasPayload()) {
               this.setPayload(other.getPayload());
            }

            if(other.hasCount()) {
               this.setCount(other.getCount());
            }

            if(other.hasRating()) {
               this.setRating(other.getRating());
            }

            return this;
         }
      }

      @Override
      public final AbstractMessageLite.Builder a(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
         return this.mergeFromStream(input, registry);
      }

      @Override
      public final MessageLite.Builder b(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
         return this.mergeFromStream(input, registry);
      }

      private RatingMessage.Builder mergeFromStream(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
         while(true) {
            // Following (field << 3) | wire type: 10 is field 1, length-delimited; 16 and 24 are
            // fields 2 and 3, both varint. A tag of 0 ends the loop.
            int tag = input.a();
            switch(tag) {
            case 0:
               return this;
            case 10:
               this.setPayload(input.readBytes());
               break;
            case 16:
               this.setCount(input.h());
               break;
            case 24:
               // Example: a stored number of 2 maps to CR_UGC and is set. A number of 7 maps to
               // null, so the field is skipped and hasRating keeps its earlier state.
               RatingMessage.ContentRating value = RatingMessage.ContentRating.forNumber(input.i());
               if(value != null) {
                  this.setRating(value);
               }
               break;
            default:
               // Unknown tags are skipped and not kept. An end-group tag makes skipField return
               // false and ends the merge.
               if(!input.skipField(tag)) {
                  return this;
               }
            }
         }
      }

      private RatingMessage.Builder setPayload(ByteString value) {
         if(value == null) {
            throw new NullPointerException();
         } else {
            RatingMessage.setHasPayload(this.instance, true);
            this.instance.payload = value;
            return this;
         }
      }

      private RatingMessage.Builder setCount(int value) {
         RatingMessage.setHasCount(this.instance, true);
         this.instance.count = value;
         return this;
      }

      private RatingMessage.Builder setRating(RatingMessage.ContentRating value) {
         // Null is refused before any state changes. mergeFromStream never passes null, because it
         // checks forNumber's result first.
         if(value == null) {
            throw new NullPointerException();
         } else {
            RatingMessage.setHasRating(this.instance, true);
            this.instance.rating = value;
            return this;
         }
      }
   }

   public static enum ContentRating implements Internal.EnumLite {
      /**
       * Each constant's number equals its declaration position; the number, not the ordinal, is
       * what goes on the wire.
       */
      CR_NONE(0, 0),
      CR_EXIST(1, 1),
      CR_UGC(2, 2),
      CR_OTHER(3, 3);

      private final int number;

      static {
         new Internal.EnumLiteMap<RatingMessage.ContentRating>() {};
      }

      public final int getNumber() {
         return this.number;
      }

      /**
       * Maps a wire number back to a constant. Any value outside 0 to 3, negatives included, gives
       * null, so callers must check for it.
       */
      public static RatingMessage.ContentRating forNumber(int value) {
         switch(value) {
         case 0:
            return CR_NONE;
         case 1:
            return CR_EXIST;
         case 2:
            return CR_UGC;
         case 3:
            return CR_OTHER;
         default:
            return null;
         }
      }

      private ContentRating(int index, int number) {
         this.number = number;
      }
   }
}
