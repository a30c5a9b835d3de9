/*
 * Carries a string, an int, a byte string and a boolean, each with a presence flag, and moves them
 * to and from protobuf wire form. A Builder fills a private instance through its setters or by
 * parsing tagged input in mergeFromStream. build or buildPartial then hands that instance out
 * once. getSerializedSize caches the total encoded length of the present fields, and writeTo emits
 * those fields as fields 1 to 4. This class has no merge-from-message method; the builder copy in
 * b() does that field-by-field copy inline.
 */
package com.zenrimex.android.sdk.ads.api.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLite;
import com.google.protobuf.UninitializedMessageException;

import java.io.IOException;

public final class MixedMessage extends GeneratedMessageLite {
   private static final MixedMessage defaultInstance = new MixedMessage();
   private boolean hasText;
   private boolean hasCount;
   private boolean hasPayload;
   private boolean hasFlag;
   /**
    * Defaults are the empty string, 0, ByteString.EMPTY and false. The getters return them while
    * the matching has flag is false.
    */
   private String text = "";
   private int count = 0;
   private ByteString payload = ByteString.EMPTY;
   private boolean flag = false;
   /**
    * -1 means not yet computed; getSerializedSize fills it on first use.
    */
   private int memoizedSize = -1;

   private MixedMessage() {
   }

   public static MixedMessage getDefaultInstance() {
      return defaultInstance;
   }

   public final boolean hasText() {
      return this.hasText;
   }

   public final String getText() {
      return this.text;
   }

   public final boolean hasCount() {
      return this.hasCount;
   }

   public final int getCount() {
      return this.count;
   }

   public final boolean hasPayload() {
      return this.hasPayload;
   }

   public final ByteString getPayload() {
      return this.payload;
   }

   public final boolean hasFlag() {
      return this.hasFlag;
   }

   public final boolean getFlag() {
      return this.flag;
   }

   public static boolean isMessageInitialized() {
      return true;
   }

   @Override
   public final void writeTo(CodedOutputStream output) throws IOException {
      // The result is discarded; the call fills memoizedSize before writing.
      this.getSerializedSize();
      // Only present fields are written, in ascending field number 1 to 4, the same order in which
      // getSerializedSize sums them.
      if(this.hasText) {
         output.writeString(1, this.text);
      }

      if(this.hasCount) {
         output.a(2, this.count);
      }

      if(this.hasPayload) {
         output.writeBytes(3, this.payload);
      }

      if(this.hasFlag) {
         output.writeBool(4, this.flag);
      }

   }

   @Override
   public final int getSerializedSize() {
      int cached = this.memoizedSize;
      if(cached != -1) {
         return cached;
      } else {
         int size = 0;
         if(this.hasText) {
            // Example: with only text and flag present, size is the string field's length plus the
            // bool field's length. With nothing present the result is 0, and that 0 is cached like
            // any other size.
            size = 0 + CodedOutputStream.computeStringSize(1, this.text);
         }

         if(this.hasCount) {
            size += CodedOutputStream.d(2, this.count);
         }

         if(this.hasPayload) {
            size += CodedOutputStream.computeBytesSize(3, this.payload);
         }

         if(this.hasFlag) {
            size += CodedOutputStream.computeBoolSize(4, this.flag);
         }

         this.memoizedSize = size;
         return size;
      }
   }

   public static MixedMessage.Builder newBuilder() {
      return MixedMessage.Builder.create();
   }

   // Presence markers used by the builder; the flag argument is ignored.
   static void setHasText(MixedMessage message, boolean flag) {
      message.hasText = true;
   }

   static void setHasCount(MixedMessage message, boolean flag) {
      message.hasCount = true;
   }

   static void setHasPayload(MixedMessage message, boolean flag) {
      message.hasPayload = true;
   }

   static void setHasFlag(MixedMessage message, boolean flag) {
      message.hasFlag = true;
   }

   public static final class Builder extends GeneratedMessageLite.Builder {
      private MixedMessage instance;

      private Builder() {
      }

      private static MixedMessage.Builder create() {
         MixedMessage.Builder builder = new MixedMessage.Builder();
         builder.instance = new MixedMessage();
         return builder;
      }

      @Override
      public final GeneratedMessageLite.Builder b() {
         // Builds the copy field by field and sets only present fields, so the copy's presence
         // flags match the source's.
         MixedMessage.Builder copy = create();
         MixedMessage source = this.instance;
         // The builder's instance comes from create, so it is never the shared default and this
         // test does not skip. After build, source is null and the first has call throws
         // NullPointerException.
         if(source != MixedMessage.getDefaultInstance()) {
            if(source.hasText()) {
               copy.setText(source.getText());
            }

            if(source.hasCount()) {
               copy.setCount(source.getCount());
            }

            if(source.hasPayload()) {
               copy.setPayload(source.getPayload());
            }

            if(source.hasFlag()) {
               copy.setFlag(source.getFlag());
            }
         }

         return copy;
      }

      public final MixedMessage build() {
         // This check always passes, because isMessageInitialized returns true.
         if(this.instance != null && !MixedMessage.isMessageInitialized()) {
            MixedMessage message = this.instance;
            throw new UninitializedMessageException();
         } else {
            return this.buildPartial();
         }
      }

      public final MixedMessage buildPartial() {
         if(this.instance == null) {
            throw new IllegalStateException("build() has already been called on this Builder.");
         } else {
            MixedMessage message = this.instance;
            // Handing out the instance ends the builder's use: later setters throw
            // NullPointerException and another build throws IllegalStateException.
            this.instance = null;
            return message;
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

      private MixedMessage.Builder mergeFromStream(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
         while(true) {
            // Tags are (field << 3) | wire type. 10 and 26 are fields 1 and 3, length-delimited
            // (type 2); 16 and 32 are fields 2 and 4, varint (type 0). A tag of 0 stops the loop.
            int tag = input.a();
            switch(tag) {
            case 0:
               return this;
            case 10:
               this.setText(input.readString());
               break;
            case 16:
               this.setCount(input.d());
               break;
            case 26:
               this.setPayload(input.readBytes());
               break;
            case 32:
               this.setFlag(input.e());
               break;
            default:
               // Unknown fields are skipped and dropped. skipField returns false for an end-group
               // tag, which ends the merge.
               if(!input.skipField(tag)) {
                  return this;
               }
            }
         }
      }

      public final MixedMessage.Builder setText(String value) {
         // Null is rejected before the presence flag is set, so a failed call leaves the field
         // unchanged.
         if(value == null) {
            throw new NullPointerException();
         } else {
            MixedMessage.setHasText(this.instance, true);
            this.instance.text = value;
            return this;
         }
      }

      public final MixedMessage.Builder setCount(int value) {
         MixedMessage.setHasCount(this.instance, true);
         this.instance.count = value;
         return this;
      }

      public final MixedMessage.Builder setPayload(ByteString value) {
         if(value == null) {
            throw new NullPointerException();
         } else {
            MixedMessage.setHasPayload(this.instance, true);
            this.instance.payload = value;
            return this;
         }
      }

      public final MixedMessage.Builder setFlag(boolean value) {
         // false is a real value here: setFlag(false) still marks the field present, so it is
         // written.
         MixedMessage.setHasFlag(this.instance, true);
         this.instance.flag = value;
         return this;
      }
   }
}
