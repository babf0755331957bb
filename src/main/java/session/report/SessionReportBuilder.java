package session.report;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import session.report.H_2;
import session.report.a_2;
import session.report.e_2;
import session.report.f_2;
import session.report.i_2;
import w4.j_2;

/**
 * Builds crash, ANR and session report objects from app, process and device state. Each call reads
 * live device state, so two reports built moments apart can differ.
 */
public class SessionReportBuilder {

  static final String sdkUserAgent;
  /**
   * Keys are lower-case ABI names. getCpuType lower-cases before the lookup, so new keys must be
   * lower case too.
   */
  private static final Map cpuAbiCodes = new HashMap();
  private final H_2 appData;
  private final l4.i_2 appInfoProvider;
  private final Context context;
  private final a_2 settings;
  private final j_2 remoteConfig;
  private final x4.d_2 stackTraceTrimmer;

  static {
    cpuAbiCodes.put("armeabi", 5);
    cpuAbiCodes.put("armeabi-v7a", 6);
    cpuAbiCodes.put("arm64-v8a", 9);
    cpuAbiCodes.put("x86", 0);
    cpuAbiCodes.put("x86_64", 1);
    // Locale.US keeps the user-agent text the same whatever the device locale.
    sdkUserAgent =
        String.format(
            Locale.US,
            "Crashlytics Android SDK/%s",
            "20.0.4");
  }

  public SessionReportBuilder(
      Context context,
      H_2 appData,
      a_2 settings,
      x4.d_2 stackTraceTrimmer,
      j_2 remoteConfig) {
    this.appInfoProvider = l4.i_2.a;
    this.context = context;
    this.appData = appData;
    this.settings = settings;
    this.stackTraceTrimmer = stackTraceTrimmer;
    this.remoteConfig = remoteConfig;
  }

  /**
   * Zero and negative inputs both give 0, e.g. 2,000 − 2,500 = −500 becomes 0.
   */
  private static long clampToPositive(long value) {
    return value > 0L ? value : 0L;
  }

  /**
   * An empty ABI and an ABI missing from cpuAbiCodes both give 7. The match ignores case.
   */
  private static int getCpuType() {
    final String cpuAbi = Build.CPU_ABI;
    if (TextUtils.isEmpty(cpuAbi)) {
      return 7;
    }

    final Integer code = (Integer) cpuAbiCodes.get(cpuAbi.toLowerCase(Locale.US));
    return code == null ? 7 : code;
  }

  private r4.F_2.e_2.d_2.a_2.c_2 buildExecutionInfo(r4.F_2.a_2 executionInfo) {
    return appInfoProvider.a(
        executionInfo.e(),
        executionInfo.d(),
        executionInfo.c());
  }

  /**
   * Copies the execution info field by field. Binary images are added only when the remote flag is
   * on and settings.c is non-empty; otherwise the list is null, not empty.
   */
  private r4.F_2.a_2 enrichAppData(r4.F_2.a_2 executionInfo) {
    List binaryImages = null;
    if (remoteConfig.b().b.c && settings.c.size() > 0) {
      List newBinaryImages = new ArrayList();
      for (f_2 binary : settings.c) {
        newBinaryImages.add(
            r4.F_2.a_2.a_3.a()
                .d(binary.c())
                .b(binary.a())
                .c(binary.b())
                .a());
      }
      // Unmodifiable, so the finished report can't be changed through this list.
      binaryImages = Collections.unmodifiableList(newBinaryImages);
    }
    return r4.F_2.a_2.a()
        .c(executionInfo.c())
        .e(executionInfo.e())
        .g(executionInfo.g())
        .i(executionInfo.i())
        .d(executionInfo.d())
        .f(executionInfo.f())
        .h(executionInfo.h())
        .j(executionInfo.j())
        .b(binaryImages)
        .a();
  }

  /**
   * Placeholder image with 0 in both numeric fields, filled from settings.e and settings.b.
   */
  private r4.F_2.e_2.d_2.a_2.b_2.a_3 buildDefaultBinaryImage() {
    return r4.F_2.e_2.d_2.a_2.b_2.a_3.a()
        .b(0L)
        .d(0L)
        .c(settings.e)
        .e(settings.b)
        .a();
  }

  private List buildDefaultBinaryImages() {
    return Collections.singletonList(buildDefaultBinaryImage());
  }

  /**
   * Process info comes from the given executionInfo, not from the live process. Callers pass the
   * copy made by enrichAppData.
   */
  private r4.F_2.e_2.d_2.a_2 buildAnrEvent(int orientation, r4.F_2.a_2 executionInfo) {
    // An importance of 100 marks a foreground process.
    return r4.F_2.e_2.d_2.a_2.a()
        .c(executionInfo.c() != 100)
        .d(buildExecutionInfo(executionInfo))
        .h(orientation)
        .f(buildAnrExecution(executionInfo))
        .a();
  }

  private r4.F_2.e_2.d_2.a_2 buildExceptionEvent(
      int orientation,
      x4.e_2 throwableInfo,
      Thread thread,
      int frameCount,
      int maxChainedExceptions,
      boolean includeAllThreads) {
    // Stays null when the importance isn't positive, so background is left unset rather than
    // guessed.
    Boolean background = null;
    r4.F_2.e_2.d_2.a_2.c_2 processInfo = appInfoProvider.e(context);
    if (processInfo.b() > 0) {
      background = processInfo.b() != 100;
    }

    return r4.F_2.e_2.d_2.a_2.a()
        .c(background)
        .d(processInfo)
        .b(appInfoProvider.d(context))
        .h(orientation)
        .f(
            buildExceptionExecution(
                throwableInfo, thread, frameCount, maxChainedExceptions, includeAllThreads))
        .a();
  }

  private r4.F_2.e_2.d_2.c_2 buildDeviceInfo(int orientation) {
    final e_2 battery = e_2.a(context);

    // A null level stays null. Otherwise the Float is widened to Double.
    final Float batteryLevel = battery.b();
    Double batteryLevelForReport = null;
    if (batteryLevel != null) {
      batteryLevelForReport = Double.valueOf(batteryLevel.doubleValue());
    }

    final int batteryVelocity = battery.c();
    final boolean proximityEnabled = i_2.n(context);
    final long totalRamInBytes = i_2.b(context);
    final long availableRamInBytes = i_2.a(context);
    final long diskUsedBytes =
        i_2.c(Environment.getDataDirectory().getPath());
    // Used RAM is total minus available, clamped at 0 in case available exceeds total.
    return r4.F_2.e_2.d_2.c_2.a()
        .b(batteryLevelForReport)
        .c(batteryVelocity)
        .f(proximityEnabled)
        .e(orientation)
        .g(clampToPositive(totalRamInBytes - availableRamInBytes))
        .d(diskUsedBytes)
        .a();
  }

  private r4.F_2.e_2.d_2.a_2.b_2.c_2 buildExceptionChain(
      x4.e_2 throwableInfo, int frameCount, int maxChainedExceptions) {
    return buildExceptionChainRecursive(throwableInfo, frameCount, maxChainedExceptions, 0);
  }

  /**
   * startAtFrame is the depth in the cause chain. Once it reaches maxChainedExceptions, deeper
   * causes are only counted. Example with max 2 and chain A→B→C→D: A, B and C are nested, and C
   * reports 1 missing with no cause. With max 0 the top exception reports all its causes as
   * missing.
   */
  private r4.F_2.e_2.d_2.a_2.b_2.c_2 buildExceptionChainRecursive(
      x4.e_2 throwableInfo, int frameCount, int maxChainedExceptions, int startAtFrame) {
    String name = throwableInfo.b;
    String message = throwableInfo.a;
    StackTraceElement[] stacktrace = throwableInfo.c;
    // A null trace is reported as zero frames instead of failing.
    if (stacktrace == null) {
      stacktrace = new StackTraceElement[0];
    }

    x4.e_2 cause = throwableInfo.d;
    int missingFrames = 0;

    // Past the chain limit, only count the remaining causes.
    if (startAtFrame >= maxChainedExceptions) {
      while (cause != null) {
        cause = cause.d;
        missingFrames++;
      }
    }
    r4.F_2.e_2.d_2.a_2.b_2.c_2.a_3 eventExceptionBuilder =
        r4.F_2.e_2.d_2.a_2.b_2.c_2.a()
            .f(name)
            .e(message)
            .c(buildStackFrames(stacktrace, frameCount))
            .d(missingFrames);

    // Nesting happens only below the limit. Past it, the loop above has already walked the rest of
    // the chain.
    if (cause != null && missingFrames == 0) {
      eventExceptionBuilder.b(
          buildExceptionChainRecursive(cause, frameCount, maxChainedExceptions, startAtFrame + 1));
    }
    return eventExceptionBuilder.a();
  }

  /**
   * Carries no threads and no exception chain, only the execution info plus the placeholder build
   * id and binary image.
   */
  private r4.F_2.e_2.d_2.a_2.b_2 buildAnrExecution(r4.F_2.a_2 executionInfo) {
    return r4.F_2.e_2.d_2.a_2.b_2.a()
        .b(executionInfo)
        .e(buildEmptyBuildId())
        .c(buildDefaultBinaryImages())
        .a();
  }

  private r4.F_2.e_2.d_2.a_2.b_2 buildExceptionExecution(
      x4.e_2 throwableInfo,
      Thread thread,
      int frameCount,
      int maxChainedExceptions,
      boolean includeAllThreads) {
    return r4.F_2.e_2.d_2.a_2.b_2.a()
        .f(buildThreads(throwableInfo, thread, frameCount, includeAllThreads))
        .d(buildExceptionChain(throwableInfo, frameCount, maxChainedExceptions))
        .e(buildEmptyBuildId())
        .c(buildDefaultBinaryImages())
        .a();
  }

  /**
   * For native frames, getLineNumber floored at 0 goes into the address field and the line is 0.
   * Other frames get address 0 and their line if positive, e.g. −1 becomes 0.
   */
  private r4.F_2.e_2.d_2.a_2.b_2.e_3.b_3 buildStackFrame(
      StackTraceElement stacktraceElement, r4.F_2.e_2.d_2.a_2.b_2.e_3.b_3.a_3 frameBuilder) {
    long address = (long) 0;
    if (stacktraceElement.isNativeMethod()) {
      address = Math.max(stacktraceElement.getLineNumber(), 0L);
    }
    return frameBuilder
        .e(address)
        .f(stacktraceElement.getClassName() + "." + stacktraceElement.getMethodName())
        .b(stacktraceElement.getFileName())
        .d(
            (stacktraceElement.isNativeMethod() || stacktraceElement.getLineNumber() <= 0)
                ? 0L
                : (long) stacktraceElement.getLineNumber())
        .a();
  }

  /**
   * One frame per element, in order, and frameCount goes to every frame builder unchanged. An
   * empty array gives an empty, unmodifiable list.
   */
  private List buildStackFrames(
      StackTraceElement[] stacktrace, int frameCount) {
    List frameList = new ArrayList();
    for (StackTraceElement el : stacktrace) {
      frameList.add(
          buildStackFrame(el, r4.F_2.e_2.d_2.a_2.b_2.e_3.b_3.a().c(frameCount)));
    }
    return Collections.unmodifiableList(frameList);
  }

  private r4.F_2.e_2.a_2 buildApplicationInfo() {
    return r4.F_2.e_2.a_2.a()
        .e(appData.f())
        .g(settings.f)
        .d(settings.g)
        .f(appData.a().c())
        .b(settings.h.d())
        .c(settings.h.e())
        .a();
  }

  /**
   * Returned unfinished so buildReport can attach the session before calling a().
   */
  private r4.F_2.b_2 buildReportBase() {
    return r4.F_2.b()
        .l(
            "20.0.4")
        .h(settings.a)
        .i(appData.a().c())
        .g(appData.a().e())
        .f(appData.a().d())
        .d(settings.f)
        .e(settings.g)
        .k((int) 4);
  }

  private r4.F_2.e_2 buildSessionEvent(String sessionId, long startTime) {
    return r4.F_2.e_2.a()
        .m(startTime)
        .j(sessionId)
        .h(sdkUserAgent)
        .b(buildApplicationInfo())
        .l(buildOsData())
        .e(buildDeviceData())
        .i(3)
        .a();
  }

  private r4.F_2.e_2.c_2 buildDeviceData() {
    // Both counts are widened to long before multiplying. For example, 4,000,000 blocks of 4,096
    // bytes is 16,384,000,000, past the int range.
    final StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
    final int cpuType = getCpuType();
    final int availableProcessors = Runtime.getRuntime().availableProcessors();
    final long totalRam = i_2.b(context);
    final long diskSpace = ((long) statFs.getBlockCount()) * ((long) statFs.getBlockSize());
    final boolean isEmulator = i_2.x();
    final int state = i_2.l();
    final String manufacturer = Build.MANUFACTURER;
    final String productName = Build.PRODUCT;

    return r4.F_2.e_2.c_2.a()
        .b(cpuType)
        .f(Build.MODEL)
        .c(availableProcessors)
        .h(totalRam)
        .d(diskSpace)
        .i(isEmulator)
        .j(state)
        .e(manufacturer)
        .g(productName)
        .a();
  }

  private r4.F_2.e_2.e_3 buildOsData() {
    return r4.F_2.e_2.e_3.a()
        .d(3)
        .e(Build.VERSION.RELEASE)
        .b(Build.VERSION.CODENAME)
        .c(i_2.y())
        .a();
  }

  /**
   * Fixed "0", "0" and 0 values, shared by ANR and exception executions.
   */
  private r4.F_2.e_2.d_2.a_2.b_2.d_3 buildEmptyBuildId() {
    return r4.F_2.e_2.d_2.a_2.b_2.d_3.a().d("0").c("0").b(0L).a();
  }

  /**
   * Threads other than the exception thread are built with 0 in place of frameCount.
   */
  private r4.F_2.e_2.d_2.a_2.b_2.e_3 buildThreadInfo(Thread thread, StackTraceElement[] stackTraceElements) {
    return buildThreadInfoAtDepth(thread, stackTraceElements, 0);
  }

  private r4.F_2.e_2.d_2.a_2.b_2.e_3 buildThreadInfoAtDepth(
      Thread thread, StackTraceElement[] stackTrace, int frameCount) {
    return r4.F_2.e_2.d_2.a_2.b_2.e_3.a()
        .d(thread.getName())
        .c(frameCount)
        .b(buildStackFrames(stackTrace, frameCount))
        .a();
  }

  /**
   * The exception thread always comes first, built from t.c. With includeAllThreads, every other
   * live thread follows in the map's iteration order, with its trace passed through
   * stackTraceTrimmer. The exception thread is skipped there so it isn't listed twice.
   */
  private List buildThreads(
      x4.e_2 t, Thread exceptionThread, int frameCount, boolean includeAllThreads) {
    List list = new ArrayList();

    list.add(buildThreadInfoAtDepth(exceptionThread, t.c, frameCount));

    if (includeAllThreads) {
      for (Map.Entry entry : Thread.getAllStackTraces().entrySet()) {
        Thread thread = (Thread) entry.getKey();
        if (!thread.equals(exceptionThread)) {
          list.add(
              buildThreadInfo(thread, stackTraceTrimmer.a((StackTraceElement[]) entry.getValue())));
        }
      }
    }

    return Collections.unmodifiableList(list);
  }

  /**
   * Orientation is read once so the event and device sections agree. The event time comes from
   * executionInfo.i().
   */
  public r4.F_2.e_2.d_2 buildAnrReport(r4.F_2.a_2 executionInfo) {
    int orientation = context.getResources().getConfiguration().orientation;
    return r4.F_2.e_2.d_2.a()
        .g("anr")
        .f(executionInfo.i())
        .b(buildAnrEvent(orientation, enrichAppData(executionInfo)))
        .c(buildDeviceInfo(orientation))
        .a();
  }

  /**
   * The throwable is converted once through x4.e_2.a with stackTraceTrimmer. That one object feeds
   * both the thread list and the exception chain.
   */
  public r4.F_2.e_2.d_2 buildExceptionReport(
      Throwable throwable,
      Thread thread,
      String eventType,
      long eventTimeStamp,
      int stackTraceFrameCount,
      int maxStackTraceChainedExceptions,
      boolean includeAllThreads) {
    int orientation = context.getResources().getConfiguration().orientation;
    return r4.F_2.e_2.d_2.a()
        .g(eventType)
        .f(eventTimeStamp)
        .b(
            buildExceptionEvent(
                orientation,
                x4.e_2.a(throwable, stackTraceTrimmer),
                thread,
                stackTraceFrameCount,
                maxStackTraceChainedExceptions,
                includeAllThreads))
        .c(buildDeviceInfo(orientation))
        .a();
  }

  /**
   * Holds only session-level data. Crash and ANR events are built by the other public methods.
   */
  public r4.F_2 buildReport(String sessionId, long sessionStartTime) {
    return buildReportBase().m(buildSessionEvent(sessionId, sessionStartTime)).a();
  }
}
