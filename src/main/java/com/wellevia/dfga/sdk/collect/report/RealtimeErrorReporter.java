/*
 * Reports an SDK error as a realtime event. report puts a device description and an event
 * description into one map, serialises it with JsonConverter, and hands the string to
 * UploadEventManager as REALTIME_SDK_ERROR. message and hints are fixed at construction and reused
 * for every report call.
 */
package com.wellevia.dfga.sdk.collect.report;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.collect.report.base.BaseReporter;
import com.wellevia.dfga.sdk.collect.upload.uploader.UploadEventManager;
import com.wellevia.dfga.sdk.net.JsonConverter;
import com.wellevia.dfga.sdk.utils.AppUtils;
import com.wellevia.dfga.sdk.utils.DeviceInfo;
import com.wellevia.dfga.sdk.utils.StringUtils;
import com.wellevia.framework.base.device.DeviceUtilsExtra;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 用于sdk自身异常错误 上传错误日志的告警workflow
 */

public final class RealtimeErrorReporter extends BaseReporter {

	private String message;
	private Map<String, String> hints;

	public RealtimeErrorReporter(Context context, int serverType, String event,
								 String message, Map<String, String> hints) {
		super(context, serverType, event);
		this.message = message;
		this.hints = hints == null ? new HashMap<String, String>() : hints;

		// When a map is passed in, this key is added to the caller's own map, so the caller sees
		// miitErrorCode afterwards. When null is passed, a new map is used.
		this.hints.put("miitErrorCode", DeviceUtilsExtra.getCoreMiitErrorCode(context));
	}

	private Map<String, Object> buildEventMap(Event event) {
		Map<String, Object> eventMap = new HashMap<>();

		eventMap.put("aid", event.getAid());
		eventMap.put("chn", event.getChannel());
		eventMap.put("code", event.getCode());

		//消息的附加信息
		eventMap.put("hint", hints);

		//消息
		eventMap.put("msg", message);

		eventMap.put("snid", event.getSnid());
		eventMap.put("tid", event.getTid());
		eventMap.put("ts", event.getTimestamp());
		eventMap.put("tvn", event.getTvn());
		eventMap.put("vc", AppUtils.getVersionCode(context));

		String oaid = event.getOaid();
		// The oaid key is left out entirely when empty, rather than sent blank.
		if (!StringUtils.isEmpty(oaid)) {
			eventMap.put("oaid", oaid);
		}
		return eventMap;
	}

	private Map<String, String> buildDeviceMap() {
		Map<String, String> deviceMap = new HashMap<>();

		deviceMap.put("dmd", DeviceInfo.getModel());

		String res = DeviceInfo.getScreenSize();
		deviceMap.put("dss", res);

		res = DeviceInfo.getDeviceType();
		deviceMap.put("dtp", res);

		// 越狱判断
		res = "NULL";
		deviceMap.put("jb", res);

		// 系统版本
		res = DeviceInfo.getOsVersion();
		deviceMap.put("os", res);

		res = context.getPackageName();
		deviceMap.put("pn", res);

		res = "2.29.0";
		deviceMap.put("sdk", res);

		// udid is derived from both the primary and the secondary device identifiers.
		res = DeviceInfo.getUdid(context, DeviceInfo.getPrimaryId(context), DeviceInfo.getSecondaryId(context));
		deviceMap.put("udid", res);

		// Locale.toString gives forms such as en_US, language and country joined by an underscore.
		res = Locale.getDefault().toString();
		deviceMap.put("lag", res);
		return deviceMap;
	}

	@Override
	protected void report(Event event) {
		// The top-level map holds exactly two keys, device and event.
		Map<String, Object> baseMap = new HashMap<>();
		baseMap.put("device", buildDeviceMap());
		baseMap.put("event", buildEventMap(event));

		String uploadData = JsonConverter.toJson(baseMap);

		UploadEventManager.getInstance().uploadEvent(context, UploadEventManager.EventType.REALTIME_SDK_ERROR, uploadData);
	}

	@Override
	protected String getServerUrl(int serverType) {
		return null;
	}

	@Override
	protected String getEventName() {
		return null;
	}

	@Override
	protected String getEventCode() {
		return null;
	}
}
