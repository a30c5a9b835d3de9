/*
 * Holds a protobuf-lite message with name and type strings under fields 1 and 2, a nested
 * CountMessage under field 3 and a version string under field 4. The nested Builder fills a
 * private instance from setters, merge or parseFields, then releases it through buildPartial,
 * after which the builder can no longer be used. writeTo and getSerializedSize emit only fields
 * whose has-flag is set, in field-number order, and cache the total in memoizedSize.
 */
package com.zenrimex.android.sdk.ads.api.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.UninitializedMessageException;

import java.io.IOException;

public final class SdkInfo extends GeneratedMessageLite {
    /**
     * Shared empty instance that merge skips by reference. No builder ever receives it, so it
     * stays unset.
     */
    private static final SdkInfo defaultInstance;

    static {
        defaultInstance = new SdkInfo((byte) 0);
        // The no-init constructor leaves config null, so it is set here. Without this line
        // getConfig on the default instance would return null.
        defaultInstance.config = CountMessage.getDefaultInstance();
    }

    private boolean hasName;
    private String name = "";

    private boolean hasType;
    private String type = "";

    private boolean hasConfig;
    /**
     * Every instance starts with config pointing at the CountMessage default, so getConfig is
     * non-null even when hasConfig is false.
     */
    private CountMessage config;

    private boolean hasVersion;
    private String version = "";

    /**
     * -1 means not yet computed. The value stays valid because fields change only through the
     * Builder before release.
     */
    private int memoizedSize = -1;

    private SdkInfo() {
        config = CountMessage.getDefaultInstance();
    }

    // Leaves the message field unset; used for the default instance.
    private SdkInfo(byte noInit) {
    }

    public static SdkInfo getDefaultInstance() {
        return SdkInfo.defaultInstance;
    }

    public final boolean hasName() {
        return hasName;
    }

    public final String getName() {
        return name;
    }

    public final boolean hasType() {
        return hasType;
    }

    public final String getType() {
        return type;
    }

    public final boolean hasConfig() {
        return hasConfig;
    }

    public final CountMessage getConfig() {
        return config;
    }

    public final boolean hasVersion() {
        return hasVersion;
    }

    public final String getVersion() {
        return version;
    }

    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        // Fills the size cache, including the nested config size, before writing.
        getSerializedSize();
        if (hasName) {
            output.writeString(1, name);
        }
        if (hasType) {
            output.writeString(2, type);
        }
        if (hasConfig) {
            output.writeMessage(3, config);
        }
        if (hasVersion) {
            output.writeString(4, version);
        }
    }

    @Override
    public final int getSerializedSize() {
        int size = memoizedSize;
        if (size != -1) return size;
        size = 0;
        if (hasName) {
            // For example, name "abc" costs 1 key byte, 1 length byte and 3 data bytes, 5 in
            // total.
            size += CodedOutputStream.computeStringSize(1, name);
        }
        if (hasType) {
            size += CodedOutputStream.computeStringSize(2, type);
        }
        if (hasConfig) {
            size += CodedOutputStream.computeMessageSize(3, config);
        }
        if (hasVersion) {
            size += CodedOutputStream.computeStringSize(4, version);
        }
        memoizedSize = size;
        return size;
    }

    public static Builder newBuilder() {
        return Builder.create();
    }

    public static Builder newBuilder(SdkInfo prototype) {
        return Builder.create().merge(prototype);
    }

    public static final class Builder extends GeneratedMessageLite.Builder {
        private SdkInfo result;

        private Builder() {
        }

        private static Builder create() {
            Builder builder = new Builder();
            builder.result = new SdkInfo();
            return builder;
        }

        public final SdkInfo build() {
            // alwaysInitialized returns true, so build never throws here and simply calls
            // buildPartial.
            if (result != null && !SdkInfo.alwaysInitialized()) {
                throw new UninitializedMessageException();
            }
            return buildPartial();
        }

        /**
         * Releases the instance and nulls result, so a second build throws IllegalStateException.
         */
        public final SdkInfo buildPartial() {
            if (result == null) {
                throw new IllegalStateException(
                        "build() has already been called on this Builder.");
            }
            SdkInfo returnMe = result;
            result = null;
            return returnMe;
        }

        /**
         * Fields set in other overwrite the strings here. config is merged into an existing
         * non-default value, otherwise replaced by other's instance.
         */
        public final Builder merge(SdkInfo other) {
            if (other == SdkInfo.getDefaultInstance()) {
                return this;
            }
            if (other.hasName()) {
                setName(other.getName());
            }
            if (other.hasType()) {
                setType(other.getType());
            }
            if (other.hasConfig()) {
                CountMessage value = other.getConfig();
                // Only a real earlier config is combined through a sub-builder; the default
                // instance is simply replaced.
                if (result.hasConfig() && result.config != CountMessage.getDefaultInstance()) {
                    result.config = CountMessage.newBuilderFrom(result.config).mergeFromMessage(value).buildPartial();
                } else {
                    result.config = value;
                }
                result.hasConfig = true;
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
                // 0 signals end of input.
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Keys 10, 18, 26 and 34 are fields 1 to 4, all length-delimited (n<<3|2).
                switch (tag) {
                    case 10: {
                        setName(input.readString());
                        break;
                    }
                    case 18: {
                        setType(input.readString());
                        break;
                    }
                    case 26: {
                        com.zenrimex.android.sdk.ads.api.proto.CountMessage.Builder subBuilder = com.zenrimex.android.sdk.ads.api.proto.CountMessage.newBuilder();
                        // Seeding with the current config makes repeated field 3 entries merge
                        // rather than replace one another.
                        if (result.hasConfig()) {
                            subBuilder.mergeFromMessage(result.getConfig());
                        }
                        input.readMessage(subBuilder, extensionRegistry);
                        CountMessage value = subBuilder.buildPartial();
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        result.hasConfig = true;
                        result.config = value;
                        break;
                    }
                    case 34: {
                        setVersion(input.readString());
                        break;
                    }
                    default: {
                        // Unknown fields are skipped and dropped. An end-group key makes skipField
                        // return false and ends parsing.
                        if (!input.skipField(tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public final Builder setName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            result.hasName = true;
            result.name = value;
            return this;
        }

        /**
         * Private, so type can be set only by merge and parseFields, while name, config and
         * version have public setters.
         */
        private Builder setType(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            result.hasType = true;
            result.type = value;
            return this;
        }

        /**
         * No null check: a null builder fails with NullPointerException at value.build().
         */
        public final Builder setConfig(CountMessage.Builder value) {
            result.hasConfig = true;
            result.config = value.build();
            return this;
        }

        public final Builder setVersion(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            result.hasVersion = true;
            result.version = value;
            return this;
        }

        @Override
        public final GeneratedMessageLite.Builder clone() {
            // Copies the current state into a new builder through merge, sharing the strings and
            // the config instance.
            return create().merge(result);
        }
    }

    public static boolean alwaysInitialized() {
        return true;
    }
}
