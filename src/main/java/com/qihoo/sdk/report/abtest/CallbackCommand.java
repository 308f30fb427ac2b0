/*
 * Turns a link of the form qihoo.<appkey>://abtest?callback=<url> into a command. For a manager in
 * test mode, the command clears the cached tests and refetches them from the decoded callback URL.
 * parse returns one shared plain AbTestAction for null or non-matching input.
 */
package com.qihoo.sdk.report.abtest;

import android.content.Context;

import com.qihoo.sdk.report.InitAwareTask;
import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.upload.EventReporter;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CallbackCommand extends AbTestAction {
    private static final Pattern callbackPattern = Pattern.compile("^qihoo\\.([\\w\\d]+)://abtest\\?callback=(.+)$");
    private static final AbTestAction emptyAction = new AbTestAction();

    final String callbackUrl;
    final String appKey;

    /**
     * callbackUrl: 需要请求的服务端接口，
     */
    private CallbackCommand(
            final String callbackUrl,
            final String appKey) {
        this.callbackUrl = callbackUrl;
        this.appKey = appKey;
    }

    static AbTestAction parse(final String uriString) {
        if (uriString == null) {
            return emptyAction;
        }

        final String callbackUrl;
        final String appKey;
        final Matcher matcher = callbackPattern.matcher(uriString);
        if (matcher.matches()) {
            appKey = matcher.group(1);
            callbackUrl = matcher.group(2);
        } else {
            return emptyAction;
        }

        return new CallbackCommand(callbackUrl, appKey);
    }

    @Override
    final void handle(final Context context, final ABTestManager request) {
        if (QHConfig.isManualMode(context)) {
            Logger.info("handle now is manualMode");
            return;
        }
        if (QHConfig.isSafeModel(context)) {
            Logger.info("handle now is safeMode");
            return;
        }
        // The command only acts in test mode, the reverse of updateTestNow, which returns in test
        // mode.
        if (!request.config.testMode) {
            return;
        }

        //清除已缓存的实验数据
        AbTestSpUtil.putValue(context, appKey, "abtest_cachedTests", null);

        // Because the cache was cleared just above, requestTests sees a null earlier value, so any
        // stored result counts as a change and notifies.
        EventReporter.getExecutor(context).execute(new InitAwareTask(false) {
            @Override
            public void perform() {
                try {
                    // The decoded URL is used as it is, with no added parameters. In test mode
                    // requestTests does not stamp lastTestUpdate.
                    request.dataStore.requestTests(URLDecoder.decode(callbackUrl, "UTF-8"), request.config);
                } catch (Throwable e) {
                    Logger.warn("unable update ");
                }
            }
        });
    }
}
