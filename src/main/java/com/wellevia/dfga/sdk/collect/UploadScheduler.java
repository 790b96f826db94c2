/*
 * Works out, from a client config and a monitor config, how often and in what batch sizes the two
 * kinds of log are uploaded, and which upload paths are active. start creates the two config
 * updaters and runs both updates. Whichever listener finds the other updater already finished
 * calls updateState, which stores an UploadState and fires the caller's Callback. The public
 * getters read the current ConfigValue on every call, so they follow the latest config and return
 * defaults before start.
 */
package com.wellevia.dfga.sdk.collect;

import android.annotation.SuppressLint;
import android.content.Context;

import com.wellevia.dfga.sdk.bean.ConfigValue;
import com.wellevia.dfga.sdk.policy.PolicyStore;
import com.wellevia.dfga.sdk.state.UploadState;
import com.wellevia.dfga.sdk.utils.Logger;

/***
 *主要功能是获取客户端日志和监控日志的上传间隔，
 * 以及客户端日志和监控日志的批量上传数量，
 * 然后根据这些值确定上传状态。两者都未停止时状态为CLIENT_AND_MONITOR，
 * 若两者的上传间隔不同则为CLIENT_OR_MONITOR；
 * 仅客户端日志停止时为MONITOR，仅监控日志停止时为CLIENT。
 * 需要注意的是，该类的状态值会在配置更新后发生变化。
 */
public class UploadScheduler {

	/**
	 * clientConfigUpdater backs the client-side values (getClientInterval, getClientBatchLimit,
	 * isClientLogUploadStopped) and monitorConfigUpdater backs the monitor-side ones. Both stay
	 * null until start, so every getter falls back to its default before then.
	 */
	private ClientConfigUpdater clientConfigUpdater;
	private MonitorConfigUpdater monitorConfigUpdater;
	//上传状态
	private UploadState uploadState;

	public static UploadScheduler getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private UploadScheduler() {

	}


	/***
	 *根据传入的参数返回执行间隔，如果获取的间隔不小于0且不在[最小间隔, 3600]范围内，则返回默认间隔。
	 * */
	private int getInterval(Context context, boolean isClient) {
		// Negative intervals pass through unchanged, so isStopped can still see its flag values -1
		// and -2, and isClientUploadEnabled can see -3.
		ConfigValue config = null;
		int DEFAULT_MIN_INTERVAL;
		if (isClient) {
			DEFAULT_MIN_INTERVAL = 3;
			config = getClientConfig(context);
		} else {
			DEFAULT_MIN_INTERVAL = 60;
			config = getMonitorConfig(context);
		}

		int interval = config != null ? config.getInterval() : 0;
		// A client interval of 2, or a missing config read as 0, gives 3. An interval of 3600
		// stays 3600. A monitor interval of 30 or 4000 gives 60.
		if ((interval < 0) || (interval >= DEFAULT_MIN_INTERVAL
				&& interval <= 3600)) {
			return interval;
		}
		return DEFAULT_MIN_INTERVAL;
	}

	private void updateState(Context context, boolean clientLogResult, boolean logxResult, Callback callback) {
		// The two update results are only logged; the state comes from the stored configs alone.
		Logger.e("clientLogResult = " + clientLogResult +
				", logxResult = " + logxResult);
		// Cleared first, so when both paths are stopped no branch below assigns a value and
		// getUploadState returns null.
		uploadState = null;
		int clientInterval = getClientInterval(context);
		int monitorInterval = getMonitorInterval(context);
		boolean isClientLogUploadStoped = isClientLogUploadStopped(context);
		boolean isMonitorLogUploadStoped = isMonitorLogUploadStopped(context);
		Logger.e("updateFinish() isClientLogUploadStoped" +
				" = " + isClientLogUploadStoped + ", isMonitorLogUploadStopped = " +
				isMonitorLogUploadStoped + ", clientInterval  = " + clientInterval +
				", monitorInterval = " + monitorInterval);

		if (isClientLogUploadStoped || isMonitorLogUploadStoped) {
			if (isClientLogUploadStoped && !isMonitorLogUploadStoped) {
				uploadState = UploadState.MONITOR;
			} else if (!isClientLogUploadStoped) {
				uploadState = UploadState.CLIENT;
			}
		} else {
			uploadState = UploadState.CLIENT_AND_MONITOR;
			// Intervals 3 and 60 give CLIENT_OR_MONITOR, while 60 and 60 give CLIENT_AND_MONITOR.
			if (clientInterval != monitorInterval) {
				uploadState = UploadState.CLIENT_OR_MONITOR;
			}
		}
		callback.onFinish();
	}

	private boolean isStopped(ConfigValue config) {
		// A null config, as before start, counts as running, not stopped.
		if (config != null) {
			int interval = config.getInterval();
			if (interval == -1 || interval == -2) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取批量上传的数量，返回值在50~2500之间(注意值为5的倍数)。
	 */
	private int getBatchLimit(Context context, boolean isClient) {
		int DEFAULT_LOW_LIMIT = 50;
		int DEFAULT_UPPER_LIMIT = 2500;
		int DEFAULT_MULTIPLE = 5;
		ConfigValue config = null;
		if (isClient) {
			config = getClientConfig(context);
		} else {
			config = getMonitorConfig(context);
		}

		int batchCount = config != null ? config.getBatchCount().intValue() : 0;
		// A batchCount of 20 gives 100. A batchCount of 600 gives 3000, which is above 2500, so 50
		// is returned. A missing config gives 0 and then 50.
		int limit = batchCount * DEFAULT_MULTIPLE;
		if (limit >= DEFAULT_LOW_LIMIT && limit <= DEFAULT_UPPER_LIMIT) {
			return limit;
		}

		return DEFAULT_LOW_LIMIT;
	}

	private ConfigValue getClientConfig(Context context) {
		return clientConfigUpdater != null ? clientConfigUpdater.getConfig(context) : null;
	}

	private ConfigValue getMonitorConfig(Context context) {
		return monitorConfigUpdater != null ? monitorConfigUpdater.getConfig(context) : null;
	}

	public void start(final Context context, final int serverType, final UploadScheduler.Callback callback) {
		// The updaters are built only on the first call and are reused afterwards. Each later call
		// still passes its own context to update.
		if (clientConfigUpdater == null) {
			clientConfigUpdater = new ClientConfigUpdater(context);
		}
		if (monitorConfigUpdater == null) {
			monitorConfigUpdater = new MonitorConfigUpdater(context);
		}

		//更新配置
		clientConfigUpdater.update(context, serverType, new ConfigUpdater.OnUpdateListener() {
			@Override
			public void onUpdate(boolean result) {
				// 另一份配置也更新完成后才更新状态
				if (monitorConfigUpdater.isFinished()) {
					// Arguments stay in client-then-monitor order, whichever side finishes last.
					updateState(context, result,
							monitorConfigUpdater.isSuccess(), callback);
				}
			}
		});
		monitorConfigUpdater.update(context, serverType, new ConfigUpdater.OnUpdateListener() {
			@Override
			public void onUpdate(boolean result) {
				// 另一份配置也更新完成后才更新状态
				if (clientConfigUpdater.isFinished()) {
					updateState(context, clientConfigUpdater.isSuccess(), result, callback);
				}

			}
		});
	}

	public boolean isAllowed(Context context) {
		return PolicyStore.isAllowed(context);
	}

	public int getStatus(Context context) {
		return PolicyStore.getStatus(context);
	}

	/**
	 * Null until the first updateState, and null again after one that finds both paths stopped.
	 */
	public UploadState getUploadState() {
		return uploadState;
	}

	public int getClientInterval(Context context) {
		return getInterval(context, true);
	}

	public boolean isClientUploadEnabled(Context context) {
		// getInterval returns negatives unchanged, so a configured -3 reaches this test. With no
		// config the interval is 3, so upload counts as enabled.
		return -3 != getClientInterval(context);
	}

	public int getMonitorInterval(Context context) {
		return getInterval(context, false);
	}

	public int getClientBatchLimit(Context context) {
		return getBatchLimit(context, true);
	}

	public int getMonitorBatchLimit(Context context) {
		return getBatchLimit(context, false);
	}

	public boolean isClientLogUploadStopped(Context context) {
		return isStopped(getClientConfig(context));
	}

	public boolean isMonitorLogUploadStopped(Context context) {
		return isStopped(getMonitorConfig(context));
	}

	public interface Callback {
		public void onFinish();
	}

	/**
	 * Class initialisation of the holder builds the single instance on the first getInstance call.
	 */
	private static class SingletonHolder {
		@SuppressLint("StaticFieldLeak")
		private static final UploadScheduler INSTANCE = new UploadScheduler();
	}
}
