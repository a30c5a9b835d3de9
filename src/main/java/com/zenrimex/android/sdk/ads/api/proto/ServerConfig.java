/*
 * Holds a protobuf-lite message made of a host string, six embedded messages, a secure flag and a
 * ProtocolType enum, each with its own presence flag. Incoming bytes go through
 * ServerConfigBuilder.mergeFromStream, which sets fields on the builder's private result and
 * merges a repeated embedded field into the value already read; build then hands that result out
 * once and clears the builder. Outgoing, getSerializedSize caches the summed size of the present
 * fields, and writeTo emits them in field-number order, 1 through 9. Embedded fields start as
 * their types' default instances and protocol starts as HTTP_PROTOCOL_TYPE, so getters return
 * these defaults for fields that were never set.
 */
package com.zenrimex.android.sdk.ads.api.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLite;
import com.google.protobuf.UninitializedMessageException;

import java.io.IOException;

public final class ServerConfig
  extends GeneratedMessageLite
{
  /**
   * Built through the byte constructor, which skips initFields; the static block below fills in
   * its nested defaults after this field is assigned.
   */
  private static final ServerConfig defaultInstance = new ServerConfig((byte) 0);
  private NetworkInfo cache;
  private CountMessage endpoint;
  private SdkInfo connection;
  private DeviceInfo retry;
  /**
   * Presence flags decide what is sized and written; a value field keeps its default while its
   * flag is false.
   */
  private boolean hasHost;
  private boolean hasEndpoint;
  private boolean hasConnection;
  private boolean hasRetry;
  private boolean hasCache;
  private boolean hasLog;
  private boolean hasSettings;
  private boolean hasSecure;
  private boolean hasProtocol;
  /**
   * initFields sets this to HTTP_PROTOCOL_TYPE even while hasProtocol is false, so getProtocol
   * alone cannot tell a received HTTP value from an absent field.
   */
  private ProtocolType protocol;
  private CacheConfig log;
  private String host = "";
  private boolean secure = false;
  /**
   * -1 means the size has not been computed yet; nothing in this class resets it once it is set.
   */
  private int memoizedSerializedSize = -1;
  private AppInfo settings;
  
  static
  {
    // Static initializers run in textual order, so defaultInstance already exists here; until this
    // runs, its nested fields are null.
    defaultInstance.initFields();
  }
  
  private ServerConfig()
  {
    // Every builder-created result starts with default nested messages and the HTTP protocol.
    initFields();
  }
  
  /**
   * Package-private constructor that ServerConfigBuilder.create uses; the char argument only
   * selects this overload.
   */
  ServerConfig(char unused)
  {
    this();
  }
  
  // Only used for the default instance; its fields are set in the static block
  private ServerConfig(byte noInit) {}
  
  public static ServerConfig getDefaultInstance()
  {
    return defaultInstance;
  }
  
  public final CacheConfig getLog()
  {
    return log;
  }
  
  public final AppInfo getSettings()
  {
    return settings;
  }
  
  public final CountMessage getEndpoint()
  {
    return endpoint;
  }
  
  public final SdkInfo getConnection()
  {
    return connection;
  }
  
  public final DeviceInfo getRetry()
  {
    return retry;
  }
  
  public final NetworkInfo getCache()
  {
    return cache;
  }
  
  public final String getHost()
  {
    return host;
  }
  
  public final boolean isSecure()
  {
    return secure;
  }
  
  public final ProtocolType getProtocol()
  {
    return protocol;
  }
  
  public final boolean hasHost()
  {
    return hasHost;
  }
  
  public final boolean hasEndpoint()
  {
    return hasEndpoint;
  }
  
  public final boolean hasConnection()
  {
    return hasConnection;
  }
  
  public final boolean hasRetry()
  {
    return hasRetry;
  }
  
  public final boolean hasCache()
  {
    return hasCache;
  }
  
  public final boolean hasLog()
  {
    return hasLog;
  }
  
  public final boolean hasSettings()
  {
    return hasSettings;
  }
  
  public final boolean hasSecure()
  {
    return hasSecure;
  }
  
  public final boolean hasProtocol()
  {
    return hasProtocol;
  }
  
  private void initFields()
  {
    endpoint = CountMessage.getDefaultInstance();
    connection = SdkInfo.getDefaultInstance();
    retry = DeviceInfo.getDefaultInstance();
    cache = NetworkInfo.getDefaultInstance();
    log = CacheConfig.getDefaultInstance();
    settings = AppInfo.getDefaultInstance();
    // Only the value changes here; hasProtocol stays false until a setter runs.
    protocol = ProtocolType.HTTP_PROTOCOL_TYPE;
  }
  
  public static boolean isInitialized()
  {
    return true;
  }
  
  @Override
  public final int getSerializedSize()
  {
    // Returns the cached size when there is one, so the nine field checks run once per message.
    int memoized = memoizedSerializedSize;
    if (memoized != -1) {
      return memoized;
    }
    int size = 0;
    if (hasHost) {
      // No field has been counted before this point, so the host assigns rather than adds.
      size = 0 + CodedOutputStream.computeStringSize(1, host);
    }
    if (hasEndpoint) {
      // Each embedded message adds its tag, its length prefix and its body; computing it also
      // caches the nested message's own size.
      size += CodedOutputStream.computeMessageSize(2, endpoint);
    }
    if (hasConnection) {
      size += CodedOutputStream.computeMessageSize(3, connection);
    }
    if (hasRetry) {
      size += CodedOutputStream.computeMessageSize(4, retry);
    }
    if (hasCache) {
      size += CodedOutputStream.computeMessageSize(5, cache);
    }
    if (hasLog) {
      size += CodedOutputStream.computeMessageSize(6, log);
    }
    if (hasSettings) {
      size += CodedOutputStream.computeMessageSize(7, settings);
    }
    if (hasSecure) {
      // A bool is a single varint byte, so a present field 8 always adds 2 bytes: one for the tag,
      // one for the value.
      size += CodedOutputStream.computeBoolSize(8, secure);
    }
    if (hasProtocol) {
      // The enum is sized by its wire number, not its ordinal; HTTPS_PROTOCOL_TYPE encodes as 2
      // and takes 2 bytes together with its tag.
      size += CodedOutputStream.computeEnumSize(9, protocol.getNumber());
    }
    memoizedSerializedSize = size;
    return size;
  }
  
  @Override
  public final void writeTo(CodedOutputStream paramCodedOutputStream)
    throws IOException
  {
    // Called for its side effect: it caches this message's size and every nested size, so
    // writeMessage can prefix each embedded message with its length.
    getSerializedSize();
    if (hasHost) {
      paramCodedOutputStream.writeString(1, host);
    }
    if (hasEndpoint) {
      paramCodedOutputStream.writeMessage(2, endpoint);
    }
    if (hasConnection) {
      paramCodedOutputStream.writeMessage(3, connection);
    }
    if (hasRetry) {
      paramCodedOutputStream.writeMessage(4, retry);
    }
    if (hasCache) {
      paramCodedOutputStream.writeMessage(5, cache);
    }
    if (hasLog) {
      paramCodedOutputStream.writeMessage(6, log);
    }
    if (hasSettings) {
      paramCodedOutputStream.writeMessage(7, settings);
    }
    if (hasSecure) {
      paramCodedOutputStream.writeBool(8, secure);
    }
    if (hasProtocol) {
      paramCodedOutputStream.writeEnum(9, protocol.getNumber());
    }
  }
  
  public static ServerConfigBuilder newBuilder()
  {
    return ServerConfigBuilder.create();
  }
  
  /**
   * Wire values 0, 1 and 2; forNumber is the only mapping from a number back to a constant.
   */
  public static enum ProtocolType
    implements Internal.EnumLite
  {
    UNKNOWN_PROTOCOL_TYPE(0, 0),
    HTTP_PROTOCOL_TYPE(1, 1),
    HTTPS_PROTOCOL_TYPE(2, 2);
    
    private final int number;
    
    static
    {
      new Internal.EnumLiteMap<ProtocolType>()
      {
        public final ServerConfig.ProtocolType findValueByNumber(int number)
        {
          return ServerConfig.ProtocolType.forNumber(number);
        }
      };
    }
    
    /**
     * Only the second argument is stored and becomes the wire number.
     */
    private ProtocolType(int index, int value)
    {
      number = value;
    }
    
    public final int getNumber()
    {
      return number;
    }
    
    /**
     * Returns null for any number outside 0 to 2, e.g. 3 or -1, so callers must handle null.
     */
    public static ProtocolType forNumber(int number)
    {
      switch (number)
      {
      default: 
        return null;
      case 0: 
        return UNKNOWN_PROTOCOL_TYPE;
      case 1: 
        return HTTP_PROTOCOL_TYPE;
      case 2: 
        return HTTPS_PROTOCOL_TYPE;
      }
    }
  }
  
  public static final class ServerConfigBuilder
    extends GeneratedMessageLite.Builder
  {
    private ServerConfig result;
    
    private ServerConfigBuilder() {}
    
    /**
     * Tag = (field << 3) | wire type: 10 is the host (field 1), 18, 26, 34, 42, 50 and 58 are the
     * length-delimited embedded messages of fields 2 to 7, and 64 and 72 are the varint fields 8
     * and 9.
     */
    private ServerConfig.ServerConfigBuilder mergeFromStream(CodedInputStream paramCodedInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
      throws IOException
    {
      for (;;)
      {
        int tag = paramCodedInputStream.readTag();
        AppInfo.Builder settingsBuilder;
        AppInfo localAppInfo;
        switch (tag)
        {
        default: 
          // Unknown fields are skipped; stop when a field can't be skipped
          if (paramCodedInputStream.skipField(tag)) {
            break;
          }
        // Tag 0 marks the end of input; the default case also falls through to here when skipField
        // returns false.
        case 0: 
          return this;
        case 10: 
          setHost(paramCodedInputStream.readString());
          break;
        case 18: 
          CountMessage.Builder endpointBuilder = CountMessage.newBuilder();
          // When field 2 was read before, the new bytes are merged on top of the earlier value, so
          // repeated occurrences combine rather than replace.
          if (result.hasEndpoint()) {
            endpointBuilder.mergeFromMessage(result.getEndpoint());
          }
          paramCodedInputStream.readMessage(endpointBuilder, paramExtensionRegistryLite);
          CountMessage localCountMessage = endpointBuilder.buildPartial();
          if (localCountMessage == null) {
            throw new NullPointerException();
          }
          // The flag and the value are assigned only after readMessage returns, so an exception
          // during the nested read leaves the earlier endpoint in place.
          result.hasEndpoint = true;
          result.endpoint = localCountMessage;
          break;
        case 26: 
          // Same merge-then-assign pattern as field 2, repeated below for fields 4 to 7 with each
          // type's own merge method.
          SdkInfo.Builder connectionBuilder = SdkInfo.newBuilder();
          if (result.hasConnection()) {
            connectionBuilder.merge(result.getConnection());
          }
          paramCodedInputStream.readMessage(connectionBuilder, paramExtensionRegistryLite);
          SdkInfo localSdkInfo = connectionBuilder.buildPartial();
          if (localSdkInfo == null) {
            throw new NullPointerException();
          }
          result.hasConnection = true;
          result.connection = localSdkInfo;
          break;
        case 34: 
          DeviceInfo.Builder retryBuilder = DeviceInfo.newBuilder();
          if (result.hasRetry()) {
            retryBuilder.merge(result.getRetry());
          }
          paramCodedInputStream.readMessage(retryBuilder, paramExtensionRegistryLite);
          DeviceInfo localDeviceInfo = retryBuilder.buildPartial();
          if (localDeviceInfo == null) {
            throw new NullPointerException();
          }
          result.hasRetry = true;
          result.retry = localDeviceInfo;
          break;
        case 42: 
          NetworkInfo.NetworkInfoBuilder localNetworkInfoBuilder = NetworkInfo.newBuilder();
          if (result.hasCache()) {
            localNetworkInfoBuilder.mergeFromInfo(result.getCache());
          }
          paramCodedInputStream.readMessage(localNetworkInfoBuilder, paramExtensionRegistryLite);
          NetworkInfo localNetworkInfo = localNetworkInfoBuilder.buildPartial();
          if (localNetworkInfo == null) {
            throw new NullPointerException();
          }
          result.hasCache = true;
          result.cache = localNetworkInfo;
          break;
        case 50: 
          CacheConfig.Builder logBuilder = CacheConfig.newBuilder();
          if (result.hasLog()) {
            logBuilder.merge(result.getLog());
          }
          paramCodedInputStream.readMessage(logBuilder, paramExtensionRegistryLite);
          CacheConfig localCacheConfig = logBuilder.buildPartial();
          if (localCacheConfig == null) {
            throw new NullPointerException();
          }
          result.hasLog = true;
          result.log = localCacheConfig;
          break;
        case 58: 
          settingsBuilder = AppInfo.newBuilder();
          if (result.hasSettings()) {
            settingsBuilder.merge(result.getSettings());
          }
          paramCodedInputStream.readMessage(settingsBuilder, paramExtensionRegistryLite);
          localAppInfo = settingsBuilder.buildPartial();
          if (localAppInfo == null) {
            throw new NullPointerException();
          }
          result.hasSettings = true;
          result.settings = localAppInfo;
          break;
        case 64: 
          setSecure(paramCodedInputStream.readBool());
          break;
        case 72: 
          // An unknown number maps to null and is dropped, leaving hasProtocol and protocol as
          // they were; e.g. 2 sets HTTPS_PROTOCOL_TYPE, while 7 changes nothing.
          int number = paramCodedInputStream.readEnum();
          ServerConfig.ProtocolType localProtocolType = ServerConfig.ProtocolType.forNumber(number);
          if (localProtocolType != null) {
            setProtocol(localProtocolType);
          }
          break;
        }
      }
    }
    
    private static ServerConfigBuilder create()
    {
      ServerConfigBuilder localServerConfigBuilder = new ServerConfigBuilder();
      // Each builder owns its own result, which starts with initFields defaults and writes
      // straight into the message until build takes it.
      localServerConfigBuilder.result = new ServerConfig('\0');
      return localServerConfigBuilder;
    }
    
    private ServerConfigBuilder setHost(String value)
    {
      // The null check runs before the flag is set, so a rejected host leaves the field unchanged.
      if (value == null) {
        throw new NullPointerException();
      }
      result.hasHost = true;
      result.host = value;
      return this;
    }
    
    /**
     * Stores the result of the nested builder's build and marks field 2 present; the public
     * setters below follow the same pattern for fields 3 to 7.
     */
    public final ServerConfigBuilder setEndpoint(CountMessage.Builder paramBuilder)
    {
      result.hasEndpoint = true;
      result.endpoint = paramBuilder.build();
      return this;
    }
    
    public final ServerConfigBuilder setConnection(SdkInfo.Builder paramBuilder)
    {
      result.hasConnection = true;
      result.connection = paramBuilder.build();
      return this;
    }
    
    public final ServerConfigBuilder setRetry(DeviceInfo.Builder paramBuilder)
    {
      result.hasRetry = true;
      result.retry = paramBuilder.build();
      return this;
    }
    
    public final ServerConfigBuilder setCache(NetworkInfo.NetworkInfoBuilder paramNetworkInfoBuilder)
    {
      result.hasCache = true;
      result.cache = paramNetworkInfoBuilder.build();
      return this;
    }
    
    public final ServerConfigBuilder setLog(CacheConfig.Builder paramBuilder)
    {
      result.hasLog = true;
      result.log = paramBuilder.build();
      return this;
    }
    
    public final ServerConfigBuilder setSettings(AppInfo.Builder paramBuilder)
    {
      result.hasSettings = true;
      result.settings = paramBuilder.build();
      return this;
    }
    
    /**
     * The flag is set even for false, so an explicit false is still written as field 8.
     */
    private ServerConfigBuilder setSecure(boolean value)
    {
      result.hasSecure = true;
      result.secure = value;
      return this;
    }
    
    private ServerConfigBuilder setProtocol(ServerConfig.ProtocolType paramProtocolType)
    {
      // Null is rejected, which is why the parser checks forNumber's result before calling this.
      if (paramProtocolType == null) {
        throw new NullPointerException();
      }
      result.hasProtocol = true;
      result.protocol = paramProtocolType;
      return this;
    }
    
    /**
     * Hands out result once and nulls it; a second build throws IllegalStateException, and the
     * private setters would then throw NullPointerException on result.
     */
    public final ServerConfig build()
    {
      if ((result != null) && (!ServerConfig.isInitialized())) {
        throw new UninitializedMessageException();
      }
      if (result == null) {
        throw new IllegalStateException("build() has already been called on this Builder.");
      }
      ServerConfig message = result;
      result = null;
      return message;
    }
    
    @Override
    public final GeneratedMessageLite.Builder clone()
    {
      // Copies each present field of result into a new builder, which starts with all of its
      // presence flags false.
      ServerConfigBuilder localServerConfigBuilder = create();
      ServerConfig source = result;
      if (source != ServerConfig.getDefaultInstance())
      {
        if (source.hasHost()) {
          localServerConfigBuilder.setHost(source.getHost());
        }
        if (source.hasEndpoint())
        {
          CountMessage localCountMessage = source.getEndpoint();
          // On the new builder hasEndpoint is still false at this point, so the source's endpoint
          // object is assigned as is and shared with the source; the same holds for fields 3 to 7
          // below.
          if ((localServerConfigBuilder.result.hasEndpoint()) && (localServerConfigBuilder.result.endpoint != CountMessage.getDefaultInstance())) {
            localServerConfigBuilder.result.endpoint = CountMessage.newBuilderFrom(localServerConfigBuilder.result.endpoint).mergeFromMessage(localCountMessage).buildPartial();
          } else {
            localServerConfigBuilder.result.endpoint = localCountMessage;
          }
          localServerConfigBuilder.result.hasEndpoint = true;
        }
        if (source.hasConnection())
        {
          SdkInfo localSdkInfo = source.getConnection();
          if ((localServerConfigBuilder.result.hasConnection()) && (localServerConfigBuilder.result.connection != SdkInfo.getDefaultInstance())) {
            localServerConfigBuilder.result.connection = SdkInfo.newBuilder(localServerConfigBuilder.result.connection).merge(localSdkInfo).buildPartial();
          } else {
            localServerConfigBuilder.result.connection = localSdkInfo;
          }
          localServerConfigBuilder.result.hasConnection = true;
        }
        if (source.hasRetry())
        {
          DeviceInfo localDeviceInfo = source.getRetry();
          if ((localServerConfigBuilder.result.hasRetry()) && (localServerConfigBuilder.result.retry != DeviceInfo.getDefaultInstance())) {
            localServerConfigBuilder.result.retry = DeviceInfo.newBuilder(localServerConfigBuilder.result.retry).merge(localDeviceInfo).buildPartial();
          } else {
            localServerConfigBuilder.result.retry = localDeviceInfo;
          }
          localServerConfigBuilder.result.hasRetry = true;
        }
        if (source.hasCache())
        {
          NetworkInfo localNetworkInfo = source.getCache();
          if ((localServerConfigBuilder.result.hasCache()) && (localServerConfigBuilder.result.cache != NetworkInfo.getDefaultInstance())) {
            localServerConfigBuilder.result.cache = NetworkInfo.newBuilderFrom(localServerConfigBuilder.result.cache).mergeFromInfo(localNetworkInfo).buildPartial();
          } else {
            localServerConfigBuilder.result.cache = localNetworkInfo;
          }
          localServerConfigBuilder.result.hasCache = true;
        }
        if (source.hasLog())
        {
          CacheConfig localCacheConfig = source.getLog();
          if ((localServerConfigBuilder.result.hasLog()) && (localServerConfigBuilder.result.log != CacheConfig.getDefaultInstance())) {
            localServerConfigBuilder.result.log = CacheConfig.newBuilder(localServerConfigBuilder.result.log).merge(localCacheConfig).buildPartial();
          } else {
            localServerConfigBuilder.result.log = localCacheConfig;
          }
          localServerConfigBuilder.result.hasLog = true;
        }
        if (source.hasSettings())
        {
          AppInfo localAppInfo = source.getSettings();
          if ((localServerConfigBuilder.result.hasSettings()) && (localServerConfigBuilder.result.settings != AppInfo.getDefaultInstance())) {
            localServerConfigBuilder.result.settings = AppInfo.newBuilder(localServerConfigBuilder.result.settings).merge(localAppInfo).buildPartial();
          } else {
            localServerConfigBuilder.result.settings = localAppInfo;
          }
          localServerConfigBuilder.result.hasSettings = true;
        }
        if (source.hasSecure()) {
          // The scalar and the enum go through the private setters, which also set their flags.
          localServerConfigBuilder.setSecure(source.isSecure());
        }
        if (source.hasProtocol()) {
          localServerConfigBuilder.setProtocol(source.getProtocol());
        }
      }
      return localServerConfigBuilder;
    }
    
    @Override
    public final AbstractMessageLite.Builder mergeFrom(CodedInputStream paramCodedInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
      throws IOException
    {
      // Reads tags into this builder's existing result, so values already present are overwritten
      // or merged, not cleared.
      return mergeFromStream(paramCodedInputStream, paramExtensionRegistryLite);
    }
    
    @Override
    public final MessageLite.Builder b(CodedInputStream paramCodedInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
      throws IOException
    {
      // Delegates to mergeFromStream, the same as mergeFrom.
      return mergeFromStream(paramCodedInputStream, paramExtensionRegistryLite);
    }
  }
}
