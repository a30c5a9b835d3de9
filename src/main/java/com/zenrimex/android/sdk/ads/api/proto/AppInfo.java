/*
 * Holds one protobuf-lite message with five fields: an app id string (field 1), a nested
 * ScreenSize (field 2), a repeated list of byte strings (field 3), a nested RatingMessage (field
 * 4) and a version string (field 5). Instances are filled only through the nested Builder, which
 * uses setters, merge from another AppInfo, or parseFields reading wire bytes. buildPartial then
 * hands the filled instance out and detaches it from the builder. writeTo and getSerializedSize
 * emit only fields whose has-flag is set, in field-number order, and the encoded size is cached
 * after its first computation.
 */
package com.zenrimex.android.sdk.ads.api.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.UninitializedMessageException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AppInfo extends GeneratedMessageLite {
    /**
     * Shared empty message that merge skips by reference. Builders never use it as their result,
     * so it stays unset.
     */
    private static final AppInfo defaultInstance;

    static {
        defaultInstance = new AppInfo((byte) 0);
        defaultInstance.initFields();
    }

    /**
     * The flag, not the value, decides whether appId is written. A set empty string still costs
     * two bytes (key 10 plus a zero length), while an unset one costs nothing.
     */
    private boolean hasAppId;
    private String appId = "";

    private boolean hasDevice;
    /**
     * Starts as the ScreenSize default instance rather than null, so getDevice returns an object
     * even when hasDevice is false.
     */
    private ScreenSize device;

    // repeated bytes tags
    private List<ByteString> tags = Collections.emptyList();

    private boolean hasScreen;
    private RatingMessage screen;

    private boolean hasVersion;
    private String version = "";

    /**
     * -1 means the size is not yet computed, since any real size is zero or more. The cache stays
     * correct because fields change only through a Builder before buildPartial releases the
     * instance.
     */
    private int memoizedSize = -1;

    /**
     * Used by Builder.create, so every builder starts with empty fields and with both sub-messages
     * preset to their defaults.
     */
    private AppInfo() {
        initFields();
    }

    // Leaves the message fields unset; used for the default instance.
    private AppInfo(byte noInit) {
    }

    public static AppInfo getDefaultInstance() {
        return AppInfo.defaultInstance;
    }

    public final boolean hasAppId() {
        return hasAppId;
    }

    public final String getAppId() {
        return appId;
    }

    public final boolean hasDevice() {
        return hasDevice;
    }

    public final ScreenSize getDevice() {
        return device;
    }

    public final boolean hasScreen() {
        return hasScreen;
    }

    public final RatingMessage getScreen() {
        return screen;
    }

    public final boolean hasVersion() {
        return hasVersion;
    }

    public final String getVersion() {
        return version;
    }

    private void initFields() {
        device = ScreenSize.getDefaultInstance();
        screen = RatingMessage.getDefaultInstance();
    }

    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        // Computing the size first fills memoizedSize here and in the nested messages. The length
        // prefixes that writeMessage needs are then read from cache rather than recomputed.
        getSerializedSize();
        if (hasAppId) {
            output.writeString(1, appId);
        }
        if (hasDevice) {
            output.writeMessage(2, device);
        }
        // Each list element is written as its own field-3 entry, which keeps its order. An empty
        // list writes nothing.
        for (ByteString element : tags) {
            output.writeBytes(3, element);
        }
        if (hasScreen) {
            output.writeMessage(4, screen);
        }
        if (hasVersion) {
            output.writeString(5, version);
        }
    }

    @Override
    public final int getSerializedSize() {
        int size = memoizedSize;
        if (size != -1) return size;
        size = 0;
        if (hasAppId) {
            size += CodedOutputStream.computeStringSize(1, appId);
        }
        if (hasDevice) {
            size += CodedOutputStream.computeMessageSize(2, device);
        }
        int dataSize = 0;
        for (ByteString element : tags) {
            dataSize += CodedOutputStream.computeBytesSizeNoTag(element);
        }
        size += dataSize;
        // Every element carries a one-byte key, because 26 fits in one varint byte, so one byte is
        // added per element. For example, two 3-byte entries give 2×(1 length + 3 data) = 8, plus
        // 2 key bytes = 10.
        size += 1 * tags.size();
        if (hasScreen) {
            size += CodedOutputStream.computeMessageSize(4, screen);
        }
        if (hasVersion) {
            size += CodedOutputStream.computeStringSize(5, version);
        }
        memoizedSize = size;
        return size;
    }

    public static Builder newBuilder() {
        return Builder.create();
    }

    public static Builder newBuilder(AppInfo prototype) {
        return Builder.create().merge(prototype);
    }

    public static final class Builder extends GeneratedMessageLite.Builder {
        private AppInfo result;

        private Builder() {
        }

        private static Builder create() {
            Builder builder = new Builder();
            builder.result = new AppInfo();
            return builder;
        }

        public final AppInfo build() {
            // alwaysInitialized returns true, so this check never throws and build behaves as
            // buildPartial.
            if (result != null && !AppInfo.alwaysInitialized()) {
                throw new UninitializedMessageException();
            }
            return buildPartial();
        }

        /**
         * Hands the message out and nulls result. After that, buildPartial and build throw
         * IllegalStateException, and setters fail with NullPointerException on result.
         */
        public final AppInfo buildPartial() {
            if (result == null) {
                throw new IllegalStateException(
                        "build() has already been called on this Builder.");
            }
            // Collections.emptyList returns the shared EMPTY_LIST, which needs no wrapping. A list
            // grown by add is wrapped so the built message's tags cannot be changed.
            if (result.tags != Collections.EMPTY_LIST) {
                result.tags = Collections.unmodifiableList(result.tags);
            }
            AppInfo returnMe = result;
            result = null;
            return returnMe;
        }

        /**
         * Scalars set in other overwrite this builder's values, and tags are appended after the
         * existing ones. A nested message is merged field by field only when this builder already
         * holds a non-default one; otherwise other's instance is reused as is.
         */
        public final Builder merge(AppInfo other) {
            // The default instance has no flags set, so merging it would change nothing.
            if (other == AppInfo.getDefaultInstance()) {
                return this;
            }
            if (other.hasAppId()) {
                setAppId(other.getAppId());
            }
            if (other.hasDevice()) {
                ScreenSize value = other.getDevice();
                if (result.hasDevice() && result.device != ScreenSize.getDefaultInstance()) {
                    result.device = ScreenSize.newBuilderFrom(result.device).mergeFromSize(value).buildPartial();
                } else {
                    result.device = value;
                }
                result.hasDevice = true;
            }
            if (!other.tags.isEmpty()) {
                // Replaces the immutable empty list with a growable one before the first addition.
                // A non-empty list is appended to in place.
                if (result.tags.isEmpty()) {
                    result.tags = new ArrayList<ByteString>();
                }
                result.tags.addAll(other.tags);
            }
            if (other.hasScreen()) {
                RatingMessage value = other.getScreen();
                if (result.hasScreen() && result.screen != RatingMessage.getDefaultInstance()) {
                    result.screen = RatingMessage.newBuilderFrom(result.screen).mergeFromMessage(value).build();
                } else {
                    result.screen = value;
                }
                result.hasScreen = true;
            }
            if (other.hasVersion()) {
                setVersion(other.getVersion());
            }
            return this;
        }

        @Override
        public final Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseFields(input, extensionRegistry);
        }

        private Builder parseFields(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            while (true) {
                // readTag returns 0 at the end of input, which ends parsing normally.
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Each case is a wire key, computed as field number << 3 | wire type. For example,
                // 10 = 1<<3|2 is field 1 length-delimited, and 26 = 3<<3|2 is one tags entry.
                switch (tag) {
                    case 10: {
                        setAppId(input.readString());
                        break;
                    }
                    case 18: {
                        com.zenrimex.android.sdk.ads.api.proto.ScreenSize.Builder subBuilder = com.zenrimex.android.sdk.ads.api.proto.ScreenSize.newBuilder();
                        // Seeding the sub-builder with the current device makes a repeated field 2
                        // merge into the earlier value instead of replacing it.
                        if (result.hasDevice()) {
                            subBuilder.mergeFromSize(result.getDevice());
                        }
                        input.readMessage(subBuilder, extensionRegistry);
                        ScreenSize value = subBuilder.buildPartial();
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        result.hasDevice = true;
                        result.device = value;
                        break;
                    }
                    case 26: {
                        ByteString value = input.readBytes();
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        if (result.tags.isEmpty()) {
                            result.tags = new ArrayList<ByteString>();
                        }
                        result.tags.add(value);
                        break;
                    }
                    case 34: {
                        RatingMessage.Builder subBuilder = RatingMessage.newBuilder();
                        if (result.hasScreen()) {
                            subBuilder.mergeFromMessage(result.getScreen());
                        }
                        input.readMessage(subBuilder, extensionRegistry);
                        RatingMessage value = subBuilder.build();
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        result.hasScreen = true;
                        result.screen = value;
                        break;
                    }
                    case 42: {
                        setVersion(input.readString());
                        break;
                    }
                    default: {
                        // Unknown keys are skipped and dropped, so writeTo never re-emits them.
                        // skipField returns false on an end-group key, which stops parsing there.
                        if (!input.skipField(tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public final Builder setAppId(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            result.hasAppId = true;
            result.appId = value;
            return this;
        }

        /**
         * No null check here: a null builder fails with NullPointerException at value.build().
         */
        public final Builder setDevice(ScreenSize.Builder value) {
            result.hasDevice = true;
            result.device = value.build();
            return this;
        }

        /**
         * Private, so version can be set only by merge and parseFields.
         */
        private Builder setVersion(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            result.hasVersion = true;
            result.version = value;
            return this;
        }

        @Override
        public final GeneratedMessageLite.Builder clone() {
            // Copies the current state into a new builder through merge. Tags land in a fresh
            // list, while nested messages and strings are the same objects.
            return create().merge(result);
        }
    }

    public static boolean alwaysInitialized() {
        return true;
    }
}
