/*
 * Builds, once at class load, a root N and, for each of eight message classes, an ai taken from
 * that root and an aM built from it. The static initializer hands N.a a string array, an array
 * holding PBSDKData's N, and an as callback. The callback stores the root first and then derives
 * every other field from it by position. The fields are package-visible statics with no setters,
 * and getDescriptor exposes the root.
 */
package com.welvilio.sdk.proto;

import welvilio.j.N;
import welvilio.j.aM;
import welvilio.j.ai;
import welvilio.j.as;
import welvilio.j.ay;

public final class PBSDKTransfer {
	/**
	 * Private, and no code here calls it, so the class is never instantiated; every member is
	 * static.
	 */
	private PBSDKTransfer() {
	}

	/**
	 * Accepts a registry but adds nothing to it; with an empty body, a call has no effect.
	 */
	public static void registerAllExtensions(ay registry) {
	}

	/**
	 * Root stored by the callback below; getDescriptor returns it, and it stays null until that
	 * callback has run.
	 */
	static N descriptor;
	/**
	 * One aM per message class, each built from the ai field of the same message declared below, a
	 * list of names, and the message class with its Builder.
	 */
	static aM sdkProtoHeaderAccessorTable;
	static aM sdkRequestAccessorTable;
	static aM sdkResponseAccessorTable;
	static aM configRequestAccessorTable;
	static aM configResponseAccessorTable;
	static aM uploadDataRequestAccessorTable;
	static aM uploadDataAccessorTable;
	static aM uploadDataResponseAccessorTable;

    /**
     * Each is entry n of getDescriptor().d(), with n running 0 to 7 in declaration order; the
     * casts assume those entries are ai and would throw ClassCastException otherwise.
     */
    static ai sdkProtoHeaderDescriptor;
    static ai sdkRequestDescriptor;
    static ai sdkResponseDescriptor;
    static ai configRequestDescriptor;
    static ai configResponseDescriptor;
    static ai uploadDataRequestDescriptor;
    static ai uploadDataDescriptor;
    static ai uploadDataResponseDescriptor;
	static {
		String[] descriptorData = { "", "", "", "", "" };
		// PBSDKData.getDescriptor() is evaluated as an argument here, so that class is loaded and
		// initialized before this call begins.
		N.a(descriptorData,
				new N[] { PBSDKData.getDescriptor() },
				new as() {
					@Override
					public ay assignDescriptors$30fb4f52(
							N root) {
						// Must be assigned first: each following line reads the root back through
						// getDescriptor(), which would still return null and fail with a
						// NullPointerException if this came later.
						descriptor = root;

                        // Each index ties one list entry to one class pair, so changing an index
                        // pairs a class with a different entry.
                        sdkProtoHeaderDescriptor = (ai) PBSDKTransfer.getDescriptor().d().get(0);
                        sdkProtoHeaderAccessorTable = new aM(sdkProtoHeaderDescriptor, new String[] { "Appid", "AppVersion", "DeviceId", "DeviceIp", "SdkVersion" },
                                PBSDKTransfer$SDKProtoHeader.class, PBSDKTransfer$SDKProtoHeader$Builder.class);

                        sdkRequestDescriptor = (ai) PBSDKTransfer.getDescriptor().d().get(1);
                        // SDKRequest's names Header, ConfigRequest and UploadDataRequest match
                        // three of the other message classes set up in this callback.
                        sdkRequestAccessorTable = new aM(sdkRequestDescriptor, new String[] { "Header", "ConfigRequest", "UploadDataRequest" },
                                PBSDKTransfer$SDKRequest.class, PBSDKTransfer$SDKRequest$Builder.class);

                        sdkResponseDescriptor = (ai) PBSDKTransfer.getDescriptor().d().get(2);
                        sdkResponseAccessorTable = new aM(sdkResponseDescriptor, new String[] { "DeviceId", "ConfigResponse", "UploadDataResponse" },
                                PBSDKTransfer$SDKResponse.class, PBSDKTransfer$SDKResponse$Builder.class);

                        configRequestDescriptor = (ai) PBSDKTransfer.getDescriptor().d().get(3);
                        configRequestAccessorTable = new aM(configRequestDescriptor, new String[] { "DevInfo", "DevState", "Retry", "SdkVersion", "CrashInfos", "ExMonitorTime", "Outofdate" },
                                PBSDKTransfer$ConfigRequest.class, PBSDKTransfer$ConfigRequest$Builder.class);

                        configResponseDescriptor = (ai) PBSDKTransfer.getDescriptor().d().get(4);
                        configResponseAccessorTable = new aM(configResponseDescriptor, new String[] { "ResponseCode", "Statmainid", "MonitorTime", "ResultAddress", "RecoveryCycle", "NeedTrace",
                                "DeviceIp", "PingAddress", "Devicekey", "ActionAddress", "NeedActionTrace", "ErrorStreamSize", "InteractThreshold", "IosLagThreshold" },
                                PBSDKTransfer$ConfigResponse.class, PBSDKTransfer$ConfigResponse$Builder.class);

                        uploadDataRequestDescriptor = (ai) PBSDKTransfer.getDescriptor().d().get(5);
                        uploadDataRequestAccessorTable = new aM(uploadDataRequestDescriptor, new String[] { "Datas", "IsActionTrace", "TrafficUsage" },
                                PBSDKTransfer$UploadDataRequest.class, PBSDKTransfer$UploadDataRequest$Builder.class);

                        uploadDataDescriptor = (ai) PBSDKTransfer.getDescriptor().d().get(6);
                        uploadDataAccessorTable = new aM(uploadDataDescriptor, new String[] { "Statmainid", "MonitorTime", "DevInfo", "ActivityResults", "ActionResults", "NetResults", "CrashInfos",
                                "Sessions", "ActionActivityResult", "ConMonitorTime", "Interact", "", "", "" },
                                PBSDKTransfer$UploadData.class, PBSDKTransfer$UploadData$Builder.class);

                        uploadDataResponseDescriptor = (ai) PBSDKTransfer.getDescriptor().d().get(7);
                        uploadDataResponseAccessorTable = new aM(uploadDataResponseDescriptor, new String[] { "ResponseCode", "NeedTrace" },
                                PBSDKTransfer$UploadDataResponse.class, PBSDKTransfer$UploadDataResponse$Builder.class);
                        return null;
					}
				});
	}

	/**
	 * Returns the same object the callback stored, from which every ai field above was read.
	 */
	public static N getDescriptor() {
		return descriptor;
	}
}
