/*
 * Holds nine optional string fields, numbered 1 to 9, each paired with a presence flag, and
 * converts them to and from protobuf wire form. A Builder fills a private instance through its
 * setters, mergeFromMessage, or parsing of tagged input in mergeFromStream. build or buildPartial
 * hands that instance out once. Only setText2, setText3 and setText5 are public, so callers
 * outside the builder set the other six fields only by merging or parsing. getSerializedSize adds
 * up the encoded length of each present field and caches the sum, and writeTo emits the present
 * fields in ascending number.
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

public final class TextMessage extends GeneratedMessageLite {
   private static final TextMessage defaultInstance = new TextMessage();
   /**
    * One flag per text field. A field set to the empty string is still present and is written,
    * whereas an unset field holding the same empty value is skipped.
    */
   private boolean hasText1;
   private boolean hasText2;
   private boolean hasText3;
   private boolean hasText4;
   private boolean hasText5;
   private boolean hasText6;
   private boolean hasText7;
   private boolean hasText8;
   private boolean hasText9;
   private String text1 = "";
   private String text2 = "";
   private String text3 = "";
   private String text4 = "";
   private String text5 = "";
   private String text6 = "";
   private String text7 = "";
   private String text8 = "";
   private String text9 = "";
   /**
    * -1 means not yet computed. The builder keeps its instance private until build and drops it
    * afterwards, so no field can change once the size is cached.
    */
   private int memoizedSize = -1;

   private TextMessage() {
   }

   public static TextMessage getDefaultInstance() {
      return defaultInstance;
   }

   public final boolean hasText1() {
      return this.hasText1;
   }

   public final String getText1() {
      return this.text1;
   }

   public final boolean hasText2() {
      return this.hasText2;
   }

   public final String getText2() {
      return this.text2;
   }

   public final boolean hasText3() {
      return this.hasText3;
   }

   public final String getText3() {
      return this.text3;
   }

   public final boolean hasText4() {
      return this.hasText4;
   }

   public final String getText4() {
      return this.text4;
   }

   public final boolean hasText5() {
      return this.hasText5;
   }

   public final String getText5() {
      return this.text5;
   }

   public final boolean hasText6() {
      return this.hasText6;
   }

   public final String getText6() {
      return this.text6;
   }

   public final boolean hasText7() {
      return this.hasText7;
   }

   public final String getText7() {
      return this.text7;
   }

   public final boolean hasText8() {
      return this.hasText8;
   }

   public final String getText8() {
      return this.text8;
   }

   public final boolean hasText9() {
      return this.hasText9;
   }

   public final String getText9() {
      return this.text9;
   }

   public static boolean isMessageInitialized() {
      return true;
   }

   @Override
   public final void writeTo(CodedOutputStream output) throws IOException {
      // The result is discarded; the call fills memoizedSize before writing.
      this.getSerializedSize();
      // Nine independent checks: any subset of fields can be present, and absent fields add no
      // bytes.
      if(this.hasText1) {
         output.writeString(1, this.text1);
      }

      if(this.hasText2) {
         output.writeString(2, this.text2);
      }

      if(this.hasText3) {
         output.writeString(3, this.text3);
      }

      if(this.hasText4) {
         output.writeString(4, this.text4);
      }

      if(this.hasText5) {
         output.writeString(5, this.text5);
      }

      if(this.hasText6) {
         output.writeString(6, this.text6);
      }

      if(this.hasText7) {
         output.writeString(7, this.text7);
      }

      if(this.hasText8) {
         output.writeString(8, this.text8);
      }

      if(this.hasText9) {
         output.writeString(9, this.text9);
      }

   }

   @Override
   public final int getSerializedSize() {
      int cached = this.memoizedSize;
      if(cached != -1) {
         return cached;
      } else {
         int size = 0;
         if(this.hasText1) {
            // This is the first term, so 0 + is plain assignment. Example: with text1 and text9
            // present and the rest absent, size is the sum of those two fields' lengths; with none
            // present it is 0.
            size = 0 + CodedOutputStream.computeStringSize(1, this.text1);
         }

         if(this.hasText2) {
            size += CodedOutputStream.computeStringSize(2, this.text2);
         }

         if(this.hasText3) {
            size += CodedOutputStream.computeStringSize(3, this.text3);
         }

         if(this.hasText4) {
            size += CodedOutputStream.computeStringSize(4, this.text4);
         }

         if(this.hasText5) {
            size += CodedOutputStream.computeStringSize(5, this.text5);
         }

         if(this.hasText6) {
            size += CodedOutputStream.computeStringSize(6, this.text6);
         }

         if(this.hasText7) {
            size += CodedOutputStream.computeStringSize(7, this.text7);
         }

         if(this.hasText8) {
            size += CodedOutputStream.computeStringSize(8, this.text8);
         }

         if(this.hasText9) {
            size += CodedOutputStream.computeStringSize(9, this.text9);
         }

         // Once stored, this size is returned by every later call without recomputation.
         this.memoizedSize = size;
         return size;
      }
   }

   public static TextMessage.Builder newBuilder() {
      return TextMessage.Builder.create();
   }

   /**
    * Returns a fresh builder seeded with message's present fields; the default instance gives an
    * empty builder.
    */
   public static TextMessage.Builder newBuilderFrom(TextMessage message) {
      return TextMessage.Builder.create().mergeFromMessage(message);
   }

   // Presence markers used by the builder; the flag argument is ignored.
   static void setHasText1(TextMessage message, boolean flag) {
      message.hasText1 = true;
   }

   static void setHasText2(TextMessage message, boolean flag) {
      message.hasText2 = true;
   }

   static void setHasText3(TextMessage message, boolean flag) {
      message.hasText3 = true;
   }

   static void setHasText4(TextMessage message, boolean flag) {
      message.hasText4 = true;
   }

   static void setHasText5(TextMessage message, boolean flag) {
      message.hasText5 = true;
   }

   static void setHasText6(TextMessage message, boolean flag) {
      message.hasText6 = true;
   }

   static void setHasText7(TextMessage message, boolean flag) {
      message.hasText7 = true;
   }

   static void setHasText8(TextMessage message, boolean flag) {
      message.hasText8 = true;
   }

   static void setHasText9(TextMessage message, boolean flag) {
      message.hasText9 = true;
   }

   public static final class Builder extends GeneratedMessageLite.Builder {
      /**
       * Null after build or buildPartial, and any setter then throws NullPointerException on the
       * missing instance.
       */
      private TextMessage instance;

      private Builder() {
      }

      private static TextMessage.Builder create() {
         TextMessage.Builder builder = new TextMessage.Builder();
         builder.instance = new TextMessage();
         return builder;
      }

      @Override
      public final GeneratedMessageLite.Builder b() {
         // Copies the builder by merging the current instance's present fields into a new builder.
         return create().mergeFromMessage(this.instance);
      }

      public final TextMessage build() {
         // isMessageInitialized always returns true, so build behaves the same as buildPartial.
         if(this.instance != null && !TextMessage.isMessageInitialized()) {
            TextMessage message = this.instance;
            throw new UninitializedMessageException();
         } else {
            return this.buildPartial();
         }
      }

      public final TextMessage buildPartial() {
         if(this.instance == null) {
            throw new IllegalStateException("build() has already been called on this Builder.");
         } else {
            TextMessage message = this.instance;
            // Clearing the reference makes the builder single-use; a second call throws
            // IllegalStateException.
            this.instance = null;
            return message;
         }
      }

      public final TextMessage.Builder mergeFromMessage(TextMessage other) {
         // Shortcut for the shared empty message, which has no present fields to copy.
         if(other == TextMessage.getDefaultInstance()) {
            return this;
         } else {
            // Present fields overwrite the builder's values; fields absent from other keep
            // whatever the builder already holds.
            if(other.hasText1()) {
               this.setText1(other.getText1());
            }

            if(other.hasText2()) {
               this.setText2(other.getText2());
            }

            if(other.hasText3()) {
               this.setText3(other.getText3());
            }

            if(other.hasText4()) {
               this.setText4(other.getText4());
            }

            if(other.hasText5()) {
               this.setText5(other.getText5());
            }

            if(other.hasText6()) {
               this.setText6(other.getText6());
            }

            if(other.hasText7()) {
               this.setText7(other.getText7());
            }

            if(other.hasText8()) {
               this.setText8(other.getText8());
            }

            if(other.hasText9()) {
               this.setText9(other.getText9());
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

      private TextMessage.Builder mergeFromStream(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
         while(true) {
            // Each string field n arrives with tag (n << 3) | 2, meaning length-delimited: field 1
            // is 10, field 5 is 5 * 8 + 2 = 42, and field 9 is 74. A tag of 0 ends the loop.
            int tag = input.a();
            switch(tag) {
            case 0:
               return this;
            // Java picks a case by its value, not its position, so placing default first does not
            // change which case runs.
            default:
               // Unknown fields are skipped and discarded. skipField returns false for an
               // end-group tag, which ends the merge.
               if(!input.skipField(tag)) {
                  return this;
               }
               // This break keeps a skipped unknown field from falling through into case 10 and
               // reading a string into text1.
               break;
            case 10:
               this.setText1(input.readString());
               break;
            case 18:
               this.setText2(input.readString());
               break;
            case 26:
               this.setText3(input.readString());
               break;
            case 34:
               this.setText4(input.readString());
               break;
            case 42:
               this.setText5(input.readString());
               break;
            case 50:
               this.setText6(input.readString());
               break;
            case 58:
               this.setText7(input.readString());
               break;
            case 66:
               this.setText8(input.readString());
               break;
            // This is the last case in the switch, so no break is needed; control leaves the
            // switch and the loop reads the next tag.
            case 74:
               this.setText9(input.readString());
            }
         }
      }

      private TextMessage.Builder setText1(String value) {
         // Null is rejected before the presence flag is set, so a failed call leaves the field
         // untouched; each of the nine setters has the same check.
         if(value == null) {
            throw new NullPointerException();
         } else {
            // A tag repeated in the input calls this again, so the last string read wins.
            TextMessage.setHasText1(this.instance, true);
            this.instance.text1 = value;
            return this;
         }
      }

      /**
       * Public, like setText3 and setText5; the other six setters are private and are reached only
       * through merging and parsing.
       */
      public final TextMessage.Builder setText2(String value) {
         if(value == null) {
            throw new NullPointerException();
         } else {
            TextMessage.setHasText2(this.instance, true);
            this.instance.text2 = value;
            return this;
         }
      }

      public final TextMessage.Builder setText3(String value) {
         if(value == null) {
            throw new NullPointerException();
         } else {
            TextMessage.setHasText3(this.instance, true);
            this.instance.text3 = value;
            return this;
         }
      }

      private TextMessage.Builder setText4(String value) {
         if(value == null) {
            throw new NullPointerException();
         } else {
            TextMessage.setHasText4(this.instance, true);
            this.instance.text4 = value;
            return this;
         }
      }

      public final TextMessage.Builder setText5(String value) {
         if(value == null) {
            throw new NullPointerException();
         } else {
            TextMessage.setHasText5(this.instance, true);
            this.instance.text5 = value;
            return this;
         }
      }

      private TextMessage.Builder setText6(String value) {
         if(value == null) {
            throw new NullPointerException();
         } else {
            TextMessage.setHasText6(this.instance, true);
            this.instance.text6 = value;
            return this;
         }
      }

      private TextMessage.Builder setText7(String value) {
         if(value == null) {
            throw new NullPointerException();
         } else {
            TextMessage.setHasText7(this.instance, true);
            this.instance.text7 = value;
            return this;
         }
      }

      private TextMessage.Builder setText8(String value) {
         if(value == null) {
            throw new NullPointerException();
         } else {
            TextMessage.setHasText8(this.instance, true);
            this.instance.text8 = value;
            return this;
         }
      }

      private TextMessage.Builder setText9(String value) {
         if(value == null) {
            throw new NullPointerException();
         } else {
            TextMessage.setHasText9(this.instance, true);
            this.instance.text9 = value;
            return this;
         }
      }
   }
}
