package com.wellevia.dfga.sdk.collect.report.base;

import android.content.Context;

import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.ThreadUtils;

import java.util.HashMap;

/**
 * A reporter builds one event (under the first app the platform was initialised with) and hands it
 * to report on the SDK's worker thread. The event code is getEventCode, or the event given here.
 */
public abstract class BaseReporter {
    protected Context context;
    protected int serverType;
    private final String event;

    public BaseReporter(Context context, int serverType, String event) {
        this.context = context;
        this.serverType = serverType;
        this.event = event;
    }

    public void send() {
        final DfgaConfig config = DfgaPlatform.getInstance().getConfig();
        if (config == null) {
            Logger.d("report " + event + ": Dfgasdk is not initialized yet");
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                String code = getEventCode();
                report(DfgaPlatform.getInstance().newEvent(context, config, code != null ? code : event,
                        new HashMap<String, String>()));
            }
        });
    }

    protected abstract void report(Event event);

    protected abstract String getServerUrl(int serverType);

    protected abstract String getEventName();

    protected abstract String getEventCode();
}
