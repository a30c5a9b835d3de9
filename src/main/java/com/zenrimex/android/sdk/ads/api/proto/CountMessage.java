/*
 * Holds up to three int fields, each with its own presence flag, and converts them to and from the
 * protobuf wire form. A Builder owns a private mutable instance. Its setters set the presence flag
 * and store the value, mergeFromMessage copies only present fields, and mergeFromStream fills
 * fields from tagged input. build or buildPartial hands that instance out and drops the builder's
 * reference, so each builder yields one message. getSerializedSize sums the encoded length of the
 * present fields once and caches it, and writeTo emits the present fields in field order 1, 2, 3.
 */
package com.zenrimex.android.sdk.ads.api.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLite;
import com.google.protobuf.UninitializedMessageException;

import java.io.IOException;

public final class CountMessage extends GeneratedMessageLite {
   /**
    * Shared empty message with every presence flag false, so it serializes to zero bytes and
    * merging it changes nothing.
    */
   private static final CountMessage defaultInstance = new CountMessage();
   /**
    * Presence is tracked apart from the value, so a field set to 0 is still written, while an
    * unset field that also reads 0 is skipped.
    */
   private boolean hasValue1;
   private boolean hasValue2;
   private boolean hasValue3;
   private int value1 = 0;
   private int value2 = 0;
   private int value3 = 0;
   /**
    * -1 marks the size as not yet computed, since a real size is never negative. The cache is
    * never cleared, which holds because the builder keeps its instance private until build and
    * gives it up afterwards.
    */
   private int memoizedSize = -1;

   private CountMessage() {
   }

   public static CountMessage getDefaultInstance() {
      return defaultInstance;
   }

   public final boolean hasValue1() {
      return this.hasValue1;
   }

   public final int getValue1() {
      return this.value1;
   }

   public final boolean hasValue2() {
      return this.hasValue2;
   }

   public final int getValue2() {
      return this.value2;
   }

   public final boolean hasValue3() {
      return this.hasValue3;
   }

   public final int getValue3() {
      return this.value3;
   }

   /**
    * No required fields exist, so this always returns true and build never throws
    * UninitializedMessageException.
    */
   public static boolean isMessageInitialized() {
      return true;
   }

   @Override
   public final void writeTo(CodedOutputStream output) throws IOException {
      // The result is discarded; the call fills memoizedSize before any bytes are written.
      this.getSerializedSize();
      // Absent fields are skipped, and present ones go out in ascending field number.
      if(this.hasValue1) {
         output.b(1, this.value1);
      }

      if(this.hasValue2) {
         output.b(2, this.value2);
      }

      if(this.hasValue3) {
         output.b(3, this.value3);
      }

   }

   @Override
   public final int getSerializedSize() {
      int cached = this.memoizedSize;
      // Every call after the first returns the cached value without recomputing.
      if(cached != -1) {
         return cached;
      } else {
         int size = 0;
         if(this.hasValue1) {
            // This is the first term, so 0 + is plain assignment. Example: with only value2 and
            // value3 present, size is the sum of their two encoded lengths; with none present it
            // stays 0.
            size = 0 + CodedOutputStream.e(1, this.value1);
         }

         if(this.hasValue2) {
            size += CodedOutputStream.e(2, this.value2);
         }

         if(this.hasValue3) {
            size += CodedOutputStream.e(3, this.value3);
         }

         this.memoizedSize = size;
         return size;
      }
   }

   public static CountMessage.Builder newBuilder() {
      return CountMessage.Builder.create();
   }

   /**
    * Starts a fresh builder and copies the present fields of message into it; passing the default
    * instance gives an empty builder.
    */
   public static CountMessage.Builder newBuilderFrom(CountMessage message) {
      return CountMessage.Builder.create().mergeFromMessage(message);
   }

   // Presence markers used by the builder; the flag argument is ignored.
   static void setHasValue1(CountMessage message, boolean flag) {
      message.hasValue1 = true;
   }

   static void setHasValue2(CountMessage message, boolean flag) {
      message.hasValue2 = true;
   }

   static void setHasValue3(CountMessage message, boolean flag) {
      message.hasValue3 = true;
   }

   public static final class Builder extends GeneratedMessageLite.Builder {
      /**
       * Mutable message being filled. It is null once build or buildPartial has handed it out, and
       * setters then throw NullPointerException.
       */
      private CountMessage instance;

      private Builder() {
      }

      private static CountMessage.Builder create() {
         CountMessage.Builder builder = new CountMessage.Builder();
         builder.instance = new CountMessage();
         return builder;
      }

      @Override
      public final GeneratedMessageLite.Builder b() {
         // Copies the builder by merging its current instance into a new builder; the original
         // keeps its own instance, so the two change independently.
         return create().mergeFromMessage(this.instance);
      }

      public final CountMessage build() {
         // isMessageInitialized always returns true, so this reduces to buildPartial.
         if(this.instance != null && !CountMessage.isMessageInitialized()) {
            CountMessage message = this.instance;
            throw new UninitializedMessageException();
         } else {
            return this.buildPartial();
         }
      }

      public final CountMessage buildPartial() {
         if(this.instance == null) {
            throw new IllegalStateException("build() has already been called on this Builder.");
         } else {
            CountMessage message = this.instance;
            // Dropping the reference stops later setters from changing a message that has already
            // been handed out; a second call throws IllegalStateException.
            this.instance = null;
            return message;
         }
      }

      public final CountMessage.Builder mergeFromMessage(CountMessage other) {
         // Identity check against the shared empty message: it has no present fields, so returning
         // early gives the same result as the full copy.
         if(other == CountMessage.getDefaultInstance()) {
            return this;
         } else {
            // Only present fields overwrite the builder's values; absent ones leave what the
            // builder already holds.
            if(other.hasValue1()) {
               this.setValue1(other.getValue1());
            }

            if(other.hasValue2()) {
               this.setValue2(other.getValue2());
            }

            if(other.hasValue3()) {
               this.setValue3(other.getValue3());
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

      private CountMessage.Builder mergeFromStream(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
         while(true) {
            // Tags follow (field << 3) | wire type, so 8, 16 and 24 are fields 1, 2 and 3 with
            // varint wire type 0. A tag of 0 ends the loop.
            int tag = input.a();
            switch(tag) {
            case 0:
               return this;
            case 8:
               this.setValue1(input.h());
               break;
            case 16:
               this.setValue2(input.h());
               break;
            case 24:
               this.setValue3(input.h());
               break;
            default:
               // skipField discards an unrecognized field, so unknown fields are not kept. It
               // returns false only for an end-group tag, which also ends the merge.
               if(!input.skipField(tag)) {
                  return this;
               }
            }
         }
      }

      public final CountMessage.Builder setValue1(int value) {
         // A tag repeated in the stream calls this again, so the last value read wins.
         CountMessage.setHasValue1(this.instance, true);
         this.instance.value1 = value;
         return this;
      }

      public final CountMessage.Builder setValue2(int value) {
         CountMessage.setHasValue2(this.instance, true);
         this.instance.value2 = value;
         return this;
      }

      public final CountMessage.Builder setValue3(int value) {
         CountMessage.setHasValue3(this.instance, true);
         this.instance.value3 = value;
         return this;
      }
   }
}
