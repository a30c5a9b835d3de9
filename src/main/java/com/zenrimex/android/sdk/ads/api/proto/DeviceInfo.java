/*
 * Holds a protobuf-lite message describing a device. It has two enums under fields 1 and 2, nested
 * CountMessage, TextMessage and ScreenSize messages under fields 3, 6 and 7, and two byte-string
 * fields under 4 and 5. The nested Builder is the only writer: it fills a private instance from
 * setters, from merge of another DeviceInfo, or from wire bytes in parseFields, and buildPartial
 * releases that instance. writeTo and getSerializedSize emit only fields whose has-flag is set, in
 * field-number order, and cache the size after the first call. Enum fields travel as their wire
 * numbers, not their Java ordinals.
 */
package com.zenrimex.android.sdk.ads.api.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.UninitializedMessageException;

import java.io.IOException;

public final class DeviceInfo extends GeneratedMessageLite {
    /**
     * Shared empty instance that merge skips by reference. Builders never use it as their result,
     * so it stays unset.
     */
    private static final DeviceInfo defaultInstance;

    static {
        defaultInstance = new DeviceInfo((byte) 0);
        defaultInstance.initFields();
    }

    // enum DeviceType
    public static enum DeviceType implements Internal.EnumLite {
        /**
         * The constructor ignores the first argument and keeps only the second as the wire number,
         * so PHONE is written as 1 and TABLET as 2.
         */
        PHONE(0, 1),
        // 手机

        TABLET(1, 2),
        // 平板;
        ;

        private final int number;

        static {
            new Internal.EnumLiteMap<DeviceType>() {
                public DeviceType findValueByNumber(int number) {
                    return DeviceType.forNumber(number);
                }
            };
        }

        public final int getNumber() {
            return number;
        }

        /**
         * Maps a wire number back to a constant. Any number other than 1 or 2, including 0, yields
         * null, and parseFields treats null as leaving the field unchanged.
         */
        public static DeviceType forNumber(int value) {
            switch (value) {
                case 1:
                    return PHONE;
                case 2:
                    return TABLET;
                default:
                    return null;
            }
        }

        private DeviceType(int index, int value) {
            this.number = value;
        }
    }

    // enum Platform
    public static enum Platform implements Internal.EnumLite {
        ANDROID(0, 1),
        // 安卓

        IOS(1, 2),
        // IOS;
        ;

        private final int number;

        static {
            new Internal.EnumLiteMap<Platform>() {
                public Platform findValueByNumber(int number) {
                    return Platform.forNumber(number);
                }
            };
        }

        public final int getNumber() {
            return number;
        }

        /**
         * Same mapping for Platform: 1 gives ANDROID, 2 gives IOS, and anything else gives null.
         */
        public static Platform forNumber(int value) {
            switch (value) {
                case 1:
                    return ANDROID;
                case 2:
                    return IOS;
                default:
                    return null;
            }
        }

        private Platform(int index, int value) {
            this.number = value;
        }
    }


    private boolean hasDeviceType;
    /**
     * initFields sets this to PHONE, so getDeviceType returns PHONE even when hasDeviceType is
     * false. Only the flag shows whether a value was set.
     */
    private DeviceType deviceType;

    private boolean hasPlatform;
    /**
     * Likewise defaults to ANDROID through initFields, independent of hasPlatform.
     */
    private Platform platform;

    private boolean hasHardware;
    private CountMessage hardware;

    private boolean hasUserAgent;
    /**
     * The byte strings get their value from the field initializer, so every constructor gives them
     * one, including the no-init one used for the default instance.
     */
    private ByteString userAgent = Internal.bytesDefaultValue("");

    private boolean hasSessionId;
    private ByteString sessionId = Internal.bytesDefaultValue("");

    private boolean hasNetwork;
    private TextMessage network;

    private boolean hasLocation;
    private ScreenSize location;

    /**
     * -1 marks the size as not yet computed. The cache holds because fields change only through
     * the Builder before release.
     */
    private int memoizedSize = -1;

    private DeviceInfo() {
        initFields();
    }

    // Leaves the fields unset; used for the default instance.
    private DeviceInfo(byte noInit) {
    }

    public static DeviceInfo getDefaultInstance() {
        return DeviceInfo.defaultInstance;
    }

    public final boolean hasDeviceType() {
        return hasDeviceType;
    }

    public final DeviceType getDeviceType() {
        return deviceType;
    }

    public final boolean hasPlatform() {
        return hasPlatform;
    }

    public final Platform getPlatform() {
        return platform;
    }

    public final boolean hasHardware() {
        return hasHardware;
    }

    public final CountMessage getHardware() {
        return hardware;
    }

    public final boolean hasUserAgent() {
        return hasUserAgent;
    }

    public final ByteString getUserAgent() {
        return userAgent;
    }

    public final boolean hasSessionId() {
        return hasSessionId;
    }

    public final ByteString getSessionId() {
        return sessionId;
    }

    public final boolean hasNetwork() {
        return hasNetwork;
    }

    public final TextMessage getNetwork() {
        return network;
    }

    public final boolean hasLocation() {
        return hasLocation;
    }

    public final ScreenSize getLocation() {
        return location;
    }

    /**
     * Sets the enum defaults and points each nested field at its type's default instance, so these
     * getters never return null on instances built here.
     */
    private void initFields() {
        deviceType = DeviceType.PHONE;
        platform = Platform.ANDROID;
        hardware = CountMessage.getDefaultInstance();
        network = TextMessage.getDefaultInstance();
        location = ScreenSize.getDefaultInstance();
    }

    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        // Fills memoizedSize, including the nested sizes, before any bytes are written, so
        // writeMessage reads cached lengths.
        getSerializedSize();
        if (hasDeviceType) {
            // Writes the number from getNumber; for example, TABLET goes out as varint 2 under key
            // 8.
            output.writeEnum(1, deviceType.getNumber());
        }
        if (hasPlatform) {
            output.writeEnum(2, platform.getNumber());
        }
        if (hasHardware) {
            output.writeMessage(3, hardware);
        }
        if (hasUserAgent) {
            output.writeBytes(4, userAgent);
        }
        if (hasSessionId) {
            output.writeBytes(5, sessionId);
        }
        if (hasNetwork) {
            output.writeMessage(6, network);
        }
        if (hasLocation) {
            output.writeMessage(7, location);
        }
    }

    @Override
    public final int getSerializedSize() {
        int size = memoizedSize;
        if (size != -1) return size;
        size = 0;
        if (hasDeviceType) {
            // For example, computeEnumSize(1, 2) is 2 bytes: one key byte and one varint byte.
            size += CodedOutputStream.computeEnumSize(1, deviceType.getNumber());
        }
        if (hasPlatform) {
            size += CodedOutputStream.computeEnumSize(2, platform.getNumber());
        }
        if (hasHardware) {
            size += CodedOutputStream.computeMessageSize(3, hardware);
        }
        if (hasUserAgent) {
            size += CodedOutputStream.computeBytesSize(4, userAgent);
        }
        if (hasSessionId) {
            size += CodedOutputStream.computeBytesSize(5, sessionId);
        }
        if (hasNetwork) {
            size += CodedOutputStream.computeMessageSize(6, network);
        }
        if (hasLocation) {
            size += CodedOutputStream.computeMessageSize(7, location);
        }
        memoizedSize = size;
        return size;
    }

    public static Builder newBuilder() {
        return Builder.create();
    }

    public static Builder newBuilder(DeviceInfo prototype) {
        return Builder.create().merge(prototype);
    }

    public static final class Builder extends GeneratedMessageLite.Builder {
        private DeviceInfo result;

        private Builder() {
        }

        private static Builder create() {
            Builder builder = new Builder();
            builder.result = new DeviceInfo();
            return builder;
        }

        public final DeviceInfo build() {
            // alwaysInitialized returns true, so this never throws and build is equivalent to
            // buildPartial.
            if (result != null && !DeviceInfo.alwaysInitialized()) {
                throw new UninitializedMessageException();
            }
            return buildPartial();
        }

        /**
         * Releases the instance and nulls result, so any later build or setter call on this
         * builder fails.
         */
        public final DeviceInfo buildPartial() {
            if (result == null) {
                throw new IllegalStateException(
                        "build() has already been called on this Builder.");
            }
            DeviceInfo returnMe = result;
            result = null;
            return returnMe;
        }

        /**
         * Fields set in other replace the enums and byte strings here. Each nested message is
         * merged into an existing non-default one; otherwise other's instance is reused as is.
         */
        public final Builder merge(DeviceInfo other) {
            if (other == DeviceInfo.getDefaultInstance()) {
                return this;
            }
            if (other.hasDeviceType()) {
                setDeviceType(other.getDeviceType());
            }
            if (other.hasPlatform()) {
                setPlatform(other.getPlatform());
            }
            if (other.hasHardware()) {
                CountMessage value = other.getHardware();
                // A result still holding the default instance simply takes other's message. Only a
                // real earlier value is combined through a sub-builder.
                if (result.hasHardware() && result.hardware != CountMessage.getDefaultInstance()) {
                    result.hardware = CountMessage.newBuilderFrom(result.hardware).mergeFromMessage(value).buildPartial();
                } else {
                    result.hardware = value;
                }
                result.hasHardware = true;
            }
            if (other.hasUserAgent()) {
                setUserAgent(other.getUserAgent());
            }
            if (other.hasSessionId()) {
                setSessionId(other.getSessionId());
            }
            if (other.hasNetwork()) {
                TextMessage value = other.getNetwork();
                if (result.hasNetwork() && result.network != TextMessage.getDefaultInstance()) {
                    result.network = TextMessage.newBuilderFrom(result.network).mergeFromMessage(value).buildPartial();
                } else {
                    result.network = value;
                }
                result.hasNetwork = true;
            }
            if (other.hasLocation()) {
                ScreenSize value = other.getLocation();
                if (result.hasLocation() && result.location != ScreenSize.getDefaultInstance()) {
                    result.location = ScreenSize.newBuilderFrom(result.location).mergeFromSize(value).buildPartial();
                } else {
                    result.location = value;
                }
                result.hasLocation = true;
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
                // 0 means the input is exhausted.
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Keys are field << 3 | wire type. 8 and 16 are fields 1 and 2 as varints, and 26
                // through 58 are fields 3 to 7 length-delimited.
                switch (tag) {
                    case 8: {
                        // An unknown enum number, for example 3, makes forNumber return null. The
                        // varint is consumed but not stored, and hasDeviceType keeps its earlier
                        // state.
                        DeviceType value = DeviceType.forNumber(input.readEnum());
                        if (value != null) {
                            setDeviceType(value);
                        }
                        break;
                    }
                    case 16: {
                        Platform value = Platform.forNumber(input.readEnum());
                        if (value != null) {
                            setPlatform(value);
                        }
                        break;
                    }
                    case 26: {
                        com.zenrimex.android.sdk.ads.api.proto.CountMessage.Builder subBuilder = com.zenrimex.android.sdk.ads.api.proto.CountMessage.newBuilder();
                        // Seeding with the current hardware merges repeated field 3 entries into
                        // one message rather than keeping only the last.
                        if (result.hasHardware()) {
                            subBuilder.mergeFromMessage(result.getHardware());
                        }
                        input.readMessage(subBuilder, extensionRegistry);
                        CountMessage value = subBuilder.buildPartial();
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        result.hasHardware = true;
                        result.hardware = value;
                        break;
                    }
                    case 34: {
                        setUserAgent(input.readBytes());
                        break;
                    }
                    case 42: {
                        setSessionId(input.readBytes());
                        break;
                    }
                    case 50: {
                        com.zenrimex.android.sdk.ads.api.proto.TextMessage.Builder subBuilder = com.zenrimex.android.sdk.ads.api.proto.TextMessage.newBuilder();
                        if (result.hasNetwork()) {
                            subBuilder.mergeFromMessage(result.getNetwork());
                        }
                        input.readMessage(subBuilder, extensionRegistry);
                        TextMessage value = subBuilder.buildPartial();
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        result.hasNetwork = true;
                        result.network = value;
                        break;
                    }
                    case 58: {
                        com.zenrimex.android.sdk.ads.api.proto.ScreenSize.Builder subBuilder = com.zenrimex.android.sdk.ads.api.proto.ScreenSize.newBuilder();
                        if (result.hasLocation()) {
                            subBuilder.mergeFromSize(result.getLocation());
                        }
                        input.readMessage(subBuilder, extensionRegistry);
                        ScreenSize value = subBuilder.buildPartial();
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        result.hasLocation = true;
                        result.location = value;
                        break;
                    }
                    default: {
                        // Unknown fields are skipped and discarded. A false result from skipField,
                        // an end-group key, ends parsing early.
                        if (!input.skipField(tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * The null check keeps deviceType non-null, so writeTo can call getNumber on it.
         */
        public final Builder setDeviceType(DeviceType value) {
            if (value == null) {
                throw new NullPointerException();
            }
            result.hasDeviceType = true;
            result.deviceType = value;
            return this;
        }

        public final Builder setPlatform(Platform value) {
            if (value == null) {
                throw new NullPointerException();
            }
            result.hasPlatform = true;
            result.platform = value;
            return this;
        }

        /**
         * No null check: a null builder throws NullPointerException at value.build().
         */
        public final Builder setHardware(CountMessage.Builder value) {
            result.hasHardware = true;
            result.hardware = value.build();
            return this;
        }

        public final Builder setUserAgent(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            result.hasUserAgent = true;
            result.userAgent = value;
            return this;
        }

        public final Builder setSessionId(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            result.hasSessionId = true;
            result.sessionId = value;
            return this;
        }

        public final Builder setNetwork(TextMessage.Builder value) {
            result.hasNetwork = true;
            result.network = value.build();
            return this;
        }

        public final Builder setLocation(ScreenSize.Builder value) {
            result.hasLocation = true;
            result.location = value.build();
            return this;
        }

        @Override
        public final GeneratedMessageLite.Builder clone() {
            // Builds a copy through merge, so nested messages and byte strings are shared with
            // this builder's current result.
            return create().merge(result);
        }
    }

    public static boolean alwaysInitialized() {
        return true;
    }
}
