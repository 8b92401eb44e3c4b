/*
 * Serves as a shared callback whose delegate field holds a different object for each use, and each
 * method casts it to the type it needs. An activity result goes through onResult, which turns it
 * into a billing response code and extras, hands them to the proxy activity's result receiver and
 * then closes that activity. The logging entry point maps a numeric level plus service and
 * monitoring flags onto one sink of the owner's BillingConfig, then forwards the message. Calling
 * a method whose cast does not match the delegate throws ClassCastException.
 */
package billing;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.google.android.gms.common.api.internal.o1_2;
import com.google.android.gms.common.api.internal.t0_2;
import com.google.android.gms.internal.measurement.zzr;
import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.internal.play_billing.zzjd;

import result.ActivityResult;
import result.ResultCallback;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import flow.BillingConfig;
import flow.BillingFlowInfo;
import flow.BillingFlowState;
import flow.ConfigUtils;
import flow.LogSink;

public final class ResultHandler implements ResultCallback, zzr {
  /**
   * Its type depends on which method will be called: a t0_2 for isReady, a ProxyBillingActivityV2
   * for onResult and a BillingFlowState for zza.
   */
  public Object delegate;

  /**
   * Kind 4 gives the delegate a ConcurrentHashMap; any other kind gives it an AtomicInteger
   * starting at zero.
   */
  public ResultHandler(int kind) {
    if (kind != 4) {
      this.delegate = new AtomicInteger(0);
    } else {
      this.delegate = new ConcurrentHashMap();
      new AtomicInteger(0);
    }
  }

  public ResultHandler(Object delegate) {
    this.delegate = delegate;
  }

  /**
   * Leaves delegate null, so it must be set before any method here is called, since each one
   * dereferences it.
   */
  public ResultHandler() {}

  /**
   * A null d yields false rather than an exception; otherwise the answer is whatever c() returns.
   */
  public boolean isReady() {
    o1_2 apiResult = ((t0_2) this.delegate).d;
    return apiResult != null && apiResult.c();
  }

  @Override
  public void onResult(Object result) {
    ProxyBillingActivityV2 proxyBillingActivityV2 = (ProxyBillingActivityV2) this.delegate;
    ActivityResult activityResult = (ActivityResult) result;
    Intent intent = activityResult.data;
    int resultCode = activityResult.resultCode;
    Bundle extras = intent == null ? null : intent.getExtras();
    // -1 is Activity.RESULT_OK; for any other code, such as 0 for a cancelled activity, an empty
    // Bundle is created when needed so the error reason and details can always be attached.
    if (resultCode != -1) {
      if (extras == null) {
        extras = new Bundle();
      }
      zzc.zzo("ProxyBillingActivityV2", "Launch external link flow finished with resultCode: " + resultCode);
      extras.putInt("INTERNAL_LOG_ERROR_REASON", zzjd.ERROR_IN_ACTIVITY_RESULT.zza());
      extras.putString(
          "INTERNAL_LOG_ERROR_ADDITIONAL_DETAILS",
          "Launch external link flow finished with error resultCode: " + resultCode);
    }
    // The response code is taken from the intent alone, independent of the resultCode checked
    // above.
    int responseCode = zzc.zzi(intent, "ProxyBillingActivityV2").a;
    ResultReceiver resultReceiver = proxyBillingActivityV2.A;
    // With no receiver the result is dropped and only a message is written; the activity still
    // finishes below.
    if (resultReceiver != null) {
      resultReceiver.send(responseCode, extras);
    } else {
      zzc.zzo("ProxyBillingActivityV2", "Launch external link flow result receiver is null");
    }
    if (responseCode != 0) {
      zzc.zzo(
          "ProxyBillingActivityV2",
          "Launch external link flow finished with billing responseCode: " + responseCode);
    }
    // Runs on every path, so the proxy activity closes once per result even when no receiver was
    // present or the code was nonzero.
    proxyBillingActivityV2.finish();
  }

  // Picks the log channel for the level and flags, then logs the message with up to three arguments.
  @Override
  public void zza(int level, String message, List args, boolean fromService, boolean monitored) {
    LogSink logSink;
    // The delegate must be a BillingFlowState; each branch below calls ensureInitialized on the
    // owner's config before reading a sink from it.
    BillingFlowInfo flowInfo = (BillingFlowState) this.delegate;
    // Levels are 1-based: 1 is debug, 2 error, 3 info, 4 verbose, 5 warning, and any other value
    // also falls to info. For errors and warnings fromService takes precedence over monitored; for
    // example, level 2 with fromService false and monitored false selects unmonitoredError.
    switch (level - 1) {
      case 0:
        BillingConfig configForDebug = flowInfo.owner.config;
        ConfigUtils.ensureInitialized(configForDebug);
        logSink = configForDebug.debug;
        break;
      case 1:
        if (fromService) {
          BillingConfig configForServiceError = flowInfo.owner.config;
          ConfigUtils.ensureInitialized(configForServiceError);
          logSink = configForServiceError.serviceError;
          break;
        } else if (!monitored) {
          BillingConfig configForUnmonitoredError = flowInfo.owner.config;
          ConfigUtils.ensureInitialized(configForUnmonitoredError);
          logSink = configForUnmonitoredError.unmonitoredError;
          break;
        } else {
          BillingConfig configForError = flowInfo.owner.config;
          ConfigUtils.ensureInitialized(configForError);
          logSink = configForError.error;
          break;
        }
      case 2:
      default:
        BillingConfig configForInfo = flowInfo.owner.config;
        ConfigUtils.ensureInitialized(configForInfo);
        logSink = configForInfo.info;
        break;
      case 3:
        BillingConfig configForVerbose = flowInfo.owner.config;
        ConfigUtils.ensureInitialized(configForVerbose);
        logSink = configForVerbose.verbose;
        break;
      case 4:
        if (fromService) {
          BillingConfig configForServiceWarning = flowInfo.owner.config;
          ConfigUtils.ensureInitialized(configForServiceWarning);
          logSink = configForServiceWarning.serviceWarning;
          break;
        } else if (!monitored) {
          BillingConfig configForUnmonitoredWarning = flowInfo.owner.config;
          ConfigUtils.ensureInitialized(configForUnmonitoredWarning);
          logSink = configForUnmonitoredWarning.unmonitoredWarning;
          break;
        } else {
          BillingConfig configForWarning = flowInfo.owner.config;
          ConfigUtils.ensureInitialized(configForWarning);
          logSink = configForWarning.warning;
          break;
        }
    }
    // With zero or more than three arguments only the message is logged, so any arguments are
    // dropped.
    switch (args.size()) {
      case 1:
        logSink.logOneArg(message, args.get(0));
        return;
      case 2:
        // The two-argument sink takes the first argument before the message, unlike the one- and
        // three-argument forms.
        logSink.logTwoArgs(args.get(0), message, args.get(1));
        return;
      case 3:
        logSink.logThreeArgs(message, args.get(0), args.get(1), args.get(2));
        return;
      default:
        logSink.log(message);
        return;
    }
  }
}
