package com.zenrimex.android.sdk.ads.api.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLite;
import com.google.protobuf.UninitializedMessageException;

public final class NetworkInfo extends GeneratedMessageLite {
  
    /**
     * The byte constructor skips initFields, so the static block calls it itself to give the
     * default message its enum defaults.
     */
    private static final NetworkInfo DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new NetworkInfo((byte) 0);
        DEFAULT_INSTANCE.initFields();
    }
    
    /**
     * The index argument is ignored and only the second argument is the wire number; for example
     * forNumber(100) gives WIFI, while forNumber(6) gives null even though WIFI is the seventh
     * constant.
     */
    public enum ConnectionType implements Internal.EnumLite {
       
        CONNECTION_UNKNOWN(0, 0),
        
        CELL_UNKNOWN(1, 1),
        
        CELL_2G(2, 2),
        
        CELL_3G(3, 3),
        
        CELL_4G(4, 4),
        
        CELL_5G(5, 5),
        
        WIFI(6, 100),
        
        ETHERNET(7, 101),
        
        NEW_TYPE(8, 999),
        ;
        
        
        private final int value;
        
        private ConnectionType(int index, int value) {
        	this.value = value;
        }
      
        public final int getNumber() {
			return value;
		}
        
        public static ConnectionType forNumber(int value) {
        	switch(value) {
        		case 0 : return CONNECTION_UNKNOWN;
        		case 1 : return CELL_UNKNOWN;
        		case 2 : return CELL_2G;
        		case 3 : return CELL_3G;
        		case 4 : return CELL_4G;
        		case 5 : return CELL_5G;
        		case 100 : return WIFI;
        		case 999 : return NEW_TYPE;
        		case 101 : return ETHERNET;
        		default : return null;
        	}
        }
        static {        	
            new Internal.EnumLiteMap<ConnectionType>() {};
          }
      }
    
    /**
     * The same pattern as ConnectionType: forNumber(99) gives OTHER_OPERATOR, and forNumber(4)
     * gives null.
     */
    public enum OperatorType implements Internal.EnumLite {
        
        UNKNOWN_OPERATOR(0, 0),
        
        CHINA_MOBILE(1, 1),
        
        CHINA_TELECOM(2, 2),
        
        CHINA_UNICOM(3, 3),
        
        OTHER_OPERATOR(4, 99),
        ;
       
        private final int value;
        
        private OperatorType(int index, int value) {
        	this.value = value;
        }
 
        public static OperatorType forNumber(int value) {
        	switch(value) {
        		case 0 : return UNKNOWN_OPERATOR;
        		case 1 : return CHINA_MOBILE;
        		case 2 : return CHINA_TELECOM;
        		case 3 : return CHINA_UNICOM;
        		case 99 : return OTHER_OPERATOR;
        		default : return null;
        	}
        }
        static {        	
            new Internal.EnumLiteMap<OperatorType>() {};
          }
         
    	public final int getNumber() {
			return value;
		}
    }
    
    private boolean hasSsid;
    private String ssid = "";

    public final boolean hasSsid() {
      return hasSsid;
    }
    
    public final String getSsid() {
      return ssid;
    }

    /**
     * Set to CONNECTION_UNKNOWN by initFields, so getConnectionType returns that constant even
     * when hasConnectionType is false.
     */
    private boolean hasConnectionType;
    private ConnectionType connectionType;

    public final boolean hasConnectionType() {
      return hasConnectionType; }
    
    public final ConnectionType getConnectionType() {
      return connectionType;
    }

    private boolean hasOperator;
    private OperatorType operator;
    public final boolean hasOperator() {
      return hasOperator;
    }

    public final OperatorType getOperator() {
      return operator;
    }

    private boolean hasAddress;
    private String address = "";

    public final boolean hasAddress() {
      return hasAddress;
    }

    public final String getAddress() {
      return address;
    }

    /**
     * Begins as the shared immutable empty list; parsing, merging and addPoint each replace it
     * with an ArrayList before the first append.
     */
    private java.util.List<MixedMessage> points =
      java.util.Collections.emptyList();

    private NetworkInfo() {
        initFields();
    }

    NetworkInfo(char unused) {
        this();
    }

    /** Bare instance for the default message; its fields are set up by the static block. */
    private NetworkInfo(byte noInit) {}
    
    /**
     * Called by the no-arg constructor and by the static block, so every instance starts with
     * non-null enum values.
     */
    private void initFields() {
      connectionType = ConnectionType.CONNECTION_UNKNOWN;
      operator = OperatorType.UNKNOWN_OPERATOR;
    }

    /**
     * -1 means not computed yet; b() fills it on its first call and returns the stored value after
     * that.
     */
    private int memoizedSerializedSize = -1;

    @Override
    public final void a(CodedOutputStream output) 
                        throws java.io.IOException {
      b();
      if (hasSsid) {
        output.a(1, ssid);
      }
      if (hasConnectionType) {
        output.c(2, connectionType.getNumber());
      }
      if (hasOperator) {
        output.c(3, operator.getNumber());
      }
      if (hasAddress) {
        output.a(4, address);
      }
      // Each point is written as its own field-5 entry, in list order.
      for (MixedMessage element : points) {
        output.a(5, element);
      }
    }

    @Override
    public final int b() {
      // The sum covers only set fields, plus one entry per point; with nothing set and no points,
      // the result is 0.
      int size = memoizedSerializedSize;
      if (size != -1) return size;
    
      size = 0;
      if (hasSsid) {
        size += CodedOutputStream.b(1, ssid);
      }
      if (hasConnectionType) {
        size += CodedOutputStream
          .f(2, connectionType.getNumber());
      }
      if (hasOperator) {
        size += CodedOutputStream
          .f(3, operator.getNumber());
      }
      if (hasAddress) {
        size += CodedOutputStream.b(4, address);
      }
      for (MixedMessage element : points) {
        size += CodedOutputStream.b(5, element);
      }
      memoizedSerializedSize = size; return size;
    }
  
    public static NetworkInfo getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static NetworkInfoBuilder newBuilder() { 
      return NetworkInfoBuilder.create();
    }

    /**
     * Copies only the fields that prototype marks as set, and appends its points to the new
     * builder's empty list.
     */
    public static NetworkInfoBuilder newBuilderFrom(
                        NetworkInfo prototype) {
      return NetworkInfoBuilder.create().mergeFromInfo(prototype);
    }

    public static final class NetworkInfoBuilder extends
        GeneratedMessageLite.Builder {
      private NetworkInfo result; 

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

      private NetworkInfoBuilder() {}

      private static NetworkInfoBuilder create() {
          NetworkInfoBuilder builder = new NetworkInfoBuilder();
          builder.result = new NetworkInfo('\0');
          return builder;
      }

      public final NetworkInfo build() {
        // isInitialized always returns true, so this check never throws and build behaves like
        // buildPartial.
        if (result != null && !NetworkInfo.isInitialized()) {
            throw new UninitializedMessageException();
        }
        return buildPartial();
      }
      /** Construct the final message, without checking that all required fields are set. */
      public final NetworkInfo buildPartial() {
        if (result == null) {
            throw new IllegalStateException(
                "build() has already been called on this Builder.");
        }
        // The identity check against EMPTY_LIST skips wrapping when no point was ever added.
        if (result.points != java.util.Collections.EMPTY_LIST) {
          result.points =
            java.util.Collections.unmodifiableList(result.points);
        }
        NetworkInfo returnMe = result; 
        result = null; 
        return returnMe;
      }
      public final NetworkInfoBuilder mergeFromInfo(NetworkInfo other) {
        // Returning early on the default message skips the field-by-field copy.
        if (other == NetworkInfo.getDefaultInstance()) {
        	return this;
        }
        if (other.hasSsid()) {
          setSsid(other.getSsid());
        }
        if (other.hasConnectionType()) {
          setConnectionType(other.getConnectionType());
        }
        if (other.hasOperator()) {
          setOperator(other.getOperator());
        }
        if (other.hasAddress()) {
          setAddress(other.getAddress());
        }
        // Points are appended, not replaced; for example, a builder holding 1 point merged with a
        // message holding 2 points ends up with 3.
        if (!other.points.isEmpty()) {
          if (result.points.isEmpty()) {
            result.points = new java.util.ArrayList<MixedMessage>();
          }
          result.points.addAll(other.points);
        }
        return this;
      }

      private NetworkInfoBuilder mergeFrom(
    		  CodedInputStream input,
                          ExtensionRegistryLite extensionRegistry)
                          throws java.io.IOException {
        // The tags are field number << 3 | wire type: 10 is ssid (1, length-delimited), 16 and 24
        // are the enum fields 2 and 3 as varints, 34 is address (4), and 42 is one point (5). Any
        // other tag goes to input.b, and a false result ends the loop.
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
            case 10: {
              setSsid(input.f());
              break;
            }
            case 16: {
              // An unknown connection number is dropped, leaving the earlier value and its
              // presence flag as they were.
              ConnectionType value = ConnectionType.forNumber(input.i());
              if (value != null) {
                setConnectionType(value);
              }
              break;
            }
            case 24: {
              OperatorType value =
            		  OperatorType.forNumber(input.i());
              if (value != null) {
                setOperator(value);                 
              }
              break;
            }
            case 34: {
              setAddress(input.f());
              break;
            }
            case 42: {
            	// Each occurrence of tag 42 parses into a new sub-builder and appends one message,
            	// so repeated points keep their input order.
            	MixedMessage.Builder subBuilder = MixedMessage.newBuilder();
              
              input.a(subBuilder, extensionRegistry);
              MixedMessage point = subBuilder.buildPartial();
              if (point == null) {
                throw new NullPointerException();
              }
              if (result.points.isEmpty()) {
                result.points = new java.util.ArrayList<MixedMessage>();
              }
              result.points.add(point);
              break;
            }
          }
        }
      }

      /**
       * This setter and the ones below throw NullPointerException on null, set the presence flag,
       * and overwrite any earlier value, so the last write wins.
       */
      public final NetworkInfoBuilder setSsid(String value) {
          if (value == null) { 
              throw new NullPointerException();
        }
        result.hasSsid = true;
        result.ssid = value;
        return this;
      }

      public final NetworkInfoBuilder setConnectionType(ConnectionType value) {
          if (value == null) { 
              throw new NullPointerException();
        }
        result.hasConnectionType = true;
        result.connectionType = value;
        return this;
      }

      public final NetworkInfoBuilder setOperator(OperatorType value) {
          if (value == null) { 
              throw new NullPointerException();
        }
        result.hasOperator = true;
        result.operator = value;
        return this;
      }

      /**
       * Private, so address can only be set by parsing or by mergeFromInfo.
       */
      private NetworkInfoBuilder setAddress(String value) {
          if (value == null) { 
              throw new NullPointerException();
        }
        result.hasAddress = true;
        result.address = value;
        return this;
      }

      /**
       * Builds the given builder and appends the result, creating the growable list on the first
       * call.
       */
      public final NetworkInfoBuilder addPoint(MixedMessage.Builder value) {
          if (result.points.isEmpty()) {
            result.points = new java.util.ArrayList<MixedMessage>();
          }
          result.points.add(value.build());
          return this;
      }

      @Override
      public final GeneratedMessageLite.Builder b() {
        // Copies the current contents into a new builder. It must run before build, because result
        // is null afterwards and mergeFromInfo would then dereference null.
        return create().mergeFromInfo(result);
      }
    }

    /**
     * There are no required fields, so this is constant.
     */
    public static boolean isInitialized() {
      return true;
    }
  }
