/*
 * Builds Crashlytics report objects: a session report from app, OS and device data, and events
 * either for an exception of a caller-given type or for an ANR. The public methods buildReport,
 * buildExceptionReport and buildAnrReport each assemble nested builders from injected ids, app
 * data and settings plus device state read at call time. Exception events turn the throwable once
 * into trimmed data that feeds both the thread list and a depth-limited cause chain. ANR events
 * copy the given exit info, adding build id mappings when settings allow.
 */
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

import com.google.firebase.crashlytics.internal.ProcessDetailsProvider;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport.ApplicationExitInfo;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport.Session;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport.Session.Event;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport.Session.Event.Application.Execution;
import com.google.firebase.crashlytics.internal.settings.SettingsProvider;
import com.google.firebase.crashlytics.internal.stacktrace.StackTraceTrimmingStrategy;
import com.google.firebase.crashlytics.internal.stacktrace.TrimmedThrowableData;

public class SessionReportBuilder {

  /**
   * Built once in the static block with Locale.US, so formatting does not depend on the device
   * locale; used as the session generator.
   */
  static final String sdkUserAgent;
  /**
   * Maps lower-case ABI names to integer arch codes; filled once in the static block and only read
   * afterwards. The raw map makes lookups return Object, hence the cast in getCpuType.
   */
  private static final Map cpuAbiCodes = new HashMap();
  private final IdManager idManager;
  private final ProcessDetailsProvider processDetailsProvider;
  private final Context context;
  private final AppData appData;
  private final SettingsProvider settingsProvider;
  /**
   * Used twice: to build TrimmedThrowableData for the exception thread, and to trim the traces of
   * every other thread when all threads are included.
   */
  private final StackTraceTrimmingStrategy stackTraceTrimmer;

  static {
    cpuAbiCodes.put("armeabi", 5);
    cpuAbiCodes.put("armeabi-v7a", 6);
    cpuAbiCodes.put("arm64-v8a", 9);
    cpuAbiCodes.put("x86", 0);
    cpuAbiCodes.put("x86_64", 1);
    sdkUserAgent =
        String.format(
            Locale.US,
            "Crashlytics Android SDK/%s",
            "20.0.4");
  }

  /**
   * The process details provider is not injected: it is always the shared
   * ProcessDetailsProvider.INSTANCE.
   */
  public SessionReportBuilder(
      Context context,
      IdManager idManager,
      AppData appData,
      StackTraceTrimmingStrategy stackTraceTrimmer,
      SettingsProvider settingsProvider) {
    this.processDetailsProvider = ProcessDetailsProvider.INSTANCE;
    this.context = context;
    this.idManager = idManager;
    this.appData = appData;
    this.stackTraceTrimmer = stackTraceTrimmer;
    this.settingsProvider = settingsProvider;
  }

  /**
   * Example: total RAM 4000 with 4200 reported free gives -200, which becomes 0, so a used-RAM
   * figure is never negative.
   */
  private static long clampToPositive(long value) {
    return value > 0L ? value : 0L;
  }

  /**
   * Build.CPU_ABI is read on each call. Example: "ARM64-V8A" is lower-cased to "arm64-v8a" and
   * maps to 9; an empty ABI or one not in the map, such as "mips", gives 7.
   */
  private static int getCpuType() {
    final String cpuAbi = Build.CPU_ABI;
    if (TextUtils.isEmpty(cpuAbi)) {
      return 7;
    }

    final Integer code = (Integer) cpuAbiCodes.get(cpuAbi.toLowerCase(Locale.US));
    return code == null ? 7 : code;
  }

  /**
   * Takes name, pid and importance from the exit record, so the details describe the process that
   * exited, not the one building the report.
   */
  private Event.Application.ProcessDetails buildProcessDetails(
      ApplicationExitInfo applicationExitInfo) {
    return processDetailsProvider.buildProcessDetails(
        applicationExitInfo.getProcessName(),
        applicationExitInfo.getPid(),
        applicationExitInfo.getImportance());
  }

  /**
   * Copies the exit info field by field. Build id mappings are added only when the collectBuildIds
   * flag is on and appData.buildIdInfoList is non-empty; otherwise the list is null, not empty.
   */
  private ApplicationExitInfo addBuildIdMappings(ApplicationExitInfo applicationExitInfo) {
    // Null, not an empty list, is what the builder receives when no mappings are collected.
    List buildIdMappings = null;
    // Settings are read synchronously on every call, so a flag change takes effect on the next ANR
    // report.
    if (settingsProvider.getSettingsSync().featureFlagData.collectBuildIds
        && appData.buildIdInfoList.size() > 0) {
      List newBuildIdMappings = new ArrayList();
      for (BuildIdInfo buildIdInfo : appData.buildIdInfoList) {
        newBuildIdMappings.add(
            ApplicationExitInfo.BuildIdMappingForArch.builder()
                .setLibraryName(buildIdInfo.getLibraryName())
                .setArch(buildIdInfo.getArch())
                .setBuildId(buildIdInfo.getBuildId())
                .build());
      }
      // Wrapped unmodifiable so the report's list cannot be changed through this reference.
      buildIdMappings = Collections.unmodifiableList(newBuildIdMappings);
    }
    // Every other field is copied unchanged, so the result differs from the input only in its
    // build id mappings.
    return ApplicationExitInfo.builder()
        .setImportance(applicationExitInfo.getImportance())
        .setProcessName(applicationExitInfo.getProcessName())
        .setReasonCode(applicationExitInfo.getReasonCode())
        .setTimestamp(applicationExitInfo.getTimestamp())
        .setPid(applicationExitInfo.getPid())
        .setPss(applicationExitInfo.getPss())
        .setRss(applicationExitInfo.getRss())
        .setTraceFile(applicationExitInfo.getTraceFile())
        .setBuildIdMappingForArch(buildIdMappings)
        .build();
  }

  /**
   * Placeholder image with 0 in both numeric fields, filled from appData.packageName and
   * appData.buildId.
   */
  private Execution.BinaryImage buildDefaultBinaryImage() {
    return Execution.BinaryImage.builder()
        .setBaseAddress(0L)
        .setSize(0L)
        .setName(appData.packageName)
        .setUuid(appData.buildId)
        .build();
  }

  /**
   * A one-element immutable list holding the placeholder image; both event kinds attach it.
   */
  private List buildDefaultBinaryImages() {
    return Collections.singletonList(buildDefaultBinaryImage());
  }

  /**
   * Process info comes from the given applicationExitInfo, not from the live process. Callers pass
   * the copy made by addBuildIdMappings.
   */
  private Event.Application buildAnrEventApplication(
      int orientation, ApplicationExitInfo applicationExitInfo) {
    // An importance of 100 marks a foreground process.
    return Event.Application.builder()
        .setBackground(applicationExitInfo.getImportance() != 100)
        .setCurrentProcessDetails(buildProcessDetails(applicationExitInfo))
        .setUiOrientation(orientation)
        .setExecution(buildAnrExecution(applicationExitInfo))
        .build();
  }

  /**
   * Process details come from the live process via context, unlike the ANR path. Background stays
   * null when importance is 0 or below, so the flag is left unset. Examples: importance 100 gives
   * false, 200 gives true, 0 gives null. The separate importance parameter is the thread
   * importance passed down to frames.
   */
  private Event.Application buildExceptionEventApplication(
      int orientation,
      TrimmedThrowableData throwableInfo,
      Thread thread,
      int importance,
      int maxChainedExceptions,
      boolean includeAllThreads) {
    Boolean background = null;
    Event.Application.ProcessDetails processInfo =
        processDetailsProvider.getCurrentProcessDetails(context);
    if (processInfo.getImportance() > 0) {
      background = processInfo.getImportance() != 100;
    }

    return Event.Application.builder()
        .setBackground(background)
        .setCurrentProcessDetails(processInfo)
        .setAppProcessDetails(processDetailsProvider.getAppProcessDetails(context))
        .setUiOrientation(orientation)
        .setExecution(
            buildExceptionExecution(
                throwableInfo, thread, importance, maxChainedExceptions, includeAllThreads))
        .build();
  }

  /**
   * Orientation comes from the caller so it matches the rest of the event. RAM used is total minus
   * free, clamped at zero; disk used is measured on the data directory path.
   */
  private Event.Device buildDeviceInfo(int orientation) {
    final BatteryState battery = BatteryState.get(context);

    final Float batteryLevel = battery.getBatteryLevel();
    Double batteryLevelForReport = null;
    // The battery level can be missing; a null Float becomes a null Double and the report carries
    // no level.
    if (batteryLevel != null) {
      batteryLevelForReport = Double.valueOf(batteryLevel.doubleValue());
    }

    final int batteryVelocity = battery.getBatteryVelocity();
    final boolean proximityEnabled = CommonUtils.getProximitySensorEnabled(context);
    final long totalRamInBytes = CommonUtils.calculateTotalRamInBytes(context);
    final long availableRamInBytes = CommonUtils.calculateFreeRamInBytes(context);
    final long diskUsedBytes =
        CommonUtils.calculateUsedDiskSpaceInBytes(Environment.getDataDirectory().getPath());
    return Event.Device.builder()
        .setBatteryLevel(batteryLevelForReport)
        .setBatteryVelocity(batteryVelocity)
        .setProximityOn(proximityEnabled)
        .setOrientation(orientation)
        .setRamUsed(clampToPositive(totalRamInBytes - availableRamInBytes))
        .setDiskUsed(diskUsedBytes)
        .build();
  }

  /**
   * Starts the recursion at depth 0, the top-level throwable.
   */
  private Execution.Exception buildExceptionChain(
      TrimmedThrowableData throwableInfo, int importance, int maxChainedExceptions) {
    return buildExceptionChainRecursive(throwableInfo, importance, maxChainedExceptions, 0);
  }

  /**
   * chainDepth is the depth in the cause chain. Once it reaches maxChainedExceptions, deeper
   * causes are only counted. Example with max 2 and chain A→B→C→D: A, B and C are nested, and C
   * reports 1 missing with no cause. With max 0 the top exception reports all its causes as
   * missing.
   */
  private Execution.Exception buildExceptionChainRecursive(
      TrimmedThrowableData throwableInfo,
      int importance,
      int maxChainedExceptions,
      int chainDepth) {
    String name = throwableInfo.className;
    String message = throwableInfo.localizedMessage;
    StackTraceElement[] stacktrace = throwableInfo.stacktrace;
    // A null trace is replaced by an empty array so buildStackFrames can loop over it, giving an
    // empty frame list.
    if (stacktrace == null) {
      stacktrace = new StackTraceElement[0];
    }

    TrimmedThrowableData cause = throwableInfo.cause;
    // Counts skipped causes, not stack frames, and ends up as the exception's overflow count.
    int missingFrames = 0;

    // Past the chain limit, only count the remaining causes.
    if (chainDepth >= maxChainedExceptions) {
      while (cause != null) {
        cause = cause.cause;
        missingFrames++;
      }
    }
    Execution.Exception.Builder eventExceptionBuilder =
        Execution.Exception.builder()
            .setType(name)
            .setReason(message)
            .setFrames(buildStackFrames(stacktrace, importance))
            .setOverflowCount(missingFrames);

    // Recursion only happens below the limit; after the counting loop cause is already null, so
    // both conditions stop the chain at the same depth.
    if (cause != null && missingFrames == 0) {
      eventExceptionBuilder.setCausedBy(
          buildExceptionChainRecursive(cause, importance, maxChainedExceptions, chainDepth + 1));
    }
    return eventExceptionBuilder.build();
  }

  /**
   * Carries no threads and no exception chain, only the exit info plus the placeholder signal and
   * binary image.
   */
  private Execution buildAnrExecution(ApplicationExitInfo applicationExitInfo) {
    return Execution.builder()
        .setAppExitInfo(applicationExitInfo)
        .setSignal(buildDefaultSignal())
        .setBinaries(buildDefaultBinaryImages())
        .build();
  }

  /**
   * The same trimmed data feeds both the thread list and the exception chain, so the exception
   * thread's frames match the top exception's frames.
   */
  private Execution buildExceptionExecution(
      TrimmedThrowableData throwableInfo,
      Thread thread,
      int importance,
      int maxChainedExceptions,
      boolean includeAllThreads) {
    return Execution.builder()
        .setThreads(buildThreads(throwableInfo, thread, importance, includeAllThreads))
        .setException(buildExceptionChain(throwableInfo, importance, maxChainedExceptions))
        .setSignal(buildDefaultSignal())
        .setBinaries(buildDefaultBinaryImages())
        .build();
  }

  private Execution.Thread.Frame buildStackFrame(
      StackTraceElement stacktraceElement, Execution.Thread.Frame.Builder frameBuilder) {
    long address = 0L;
    if (stacktraceElement.isNativeMethod()) {
      address = Math.max(stacktraceElement.getLineNumber(), 0L);
    }
    return frameBuilder
        .setPc(address)
        .setSymbol(stacktraceElement.getClassName() + "." + stacktraceElement.getMethodName())
        .setFile(stacktraceElement.getFileName())
        .setOffset(
            (stacktraceElement.isNativeMethod() || stacktraceElement.getLineNumber() <= 0)
                ? 0L
                : (long) stacktraceElement.getLineNumber())
        .build();
  }

  /**
   * One frame per element, in order, and importance goes to every frame builder unchanged. An
   * empty array gives an empty, unmodifiable list.
   */
  private List buildStackFrames(
      StackTraceElement[] stacktrace, int importance) {
    List frameList = new ArrayList();
    for (StackTraceElement el : stacktrace) {
      frameList.add(
          buildStackFrame(el, Execution.Thread.Frame.builder().setImportance(importance)));
    }
    return Collections.unmodifiableList(frameList);
  }

  /**
   * Identifier and installation id come from idManager, versions and platform from appData, all
   * read when the session is built.
   */
  private Session.Application buildApplicationInfo() {
    return Session.Application.builder()
        .setIdentifier(idManager.getAppIdentifier())
        .setVersion(appData.versionCode)
        .setDisplayVersion(appData.versionName)
        .setInstallationUuid(idManager.getInstallIds().getCrashlyticsInstallId())
        .setDevelopmentPlatform(appData.developmentPlatformProvider.getDevelopmentPlatform())
        .setDevelopmentPlatformVersion(
            appData.developmentPlatformProvider.getDevelopmentPlatformVersion())
        .build();
  }

  /**
   * Returned unfinished so buildReport can attach the session before calling build().
   */
  private CrashlyticsReport.Builder buildReportBase() {
    return CrashlyticsReport.builder()
        .setSdkVersion(
            "20.0.4")
        .setGmpAppId(appData.googleAppId)
        .setInstallationUuid(idManager.getInstallIds().getCrashlyticsInstallId())
        .setFirebaseInstallationId(idManager.getInstallIds().getFirebaseInstallationId())
        .setFirebaseAuthenticationToken(idManager.getInstallIds().getFirebaseAuthenticationToken())
        .setBuildVersion(appData.versionCode)
        .setDisplayVersion(appData.versionName)
        .setPlatform(4);
  }

  /**
   * App, OS and device sections are gathered at call time, so the session reflects device state
   * when buildReport runs, not when the session started.
   */
  private Session buildSession(String sessionId, long startTime) {
    return Session.builder()
        .setStartedAt(startTime)
        .setIdentifier(sessionId)
        .setGenerator(sdkUserAgent)
        .setApp(buildApplicationInfo())
        .setOs(buildOsData())
        .setDevice(buildDeviceData())
        .setGeneratorType(3)
        .build();
  }

  private Session.Device buildDeviceData() {
    final StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
    final int cpuType = getCpuType();
    final int availableProcessors = Runtime.getRuntime().availableProcessors();
    final long totalRam = CommonUtils.calculateTotalRamInBytes(context);
    // Both values are cast to long before multiplying, so large disks don't overflow int. Example:
    // 2,000,000 blocks of 4096 bytes give 8,192,000,000 bytes, beyond the int range.
    final long diskSpace = ((long) statFs.getBlockCount()) * ((long) statFs.getBlockSize());
    final boolean isEmulator = CommonUtils.isEmulator();
    final int state = CommonUtils.getDeviceState();
    final String manufacturer = Build.MANUFACTURER;
    final String productName = Build.PRODUCT;

    return Session.Device.builder()
        .setArch(cpuType)
        .setModel(Build.MODEL)
        .setCores(availableProcessors)
        .setRam(totalRam)
        .setDiskSpace(diskSpace)
        .setSimulator(isEmulator)
        .setState(state)
        .setManufacturer(manufacturer)
        .setModelClass(productName)
        .build();
  }

  /**
   * Build.VERSION.CODENAME, not the SDK number, fills the build version field.
   */
  private Session.OperatingSystem buildOsData() {
    return Session.OperatingSystem.builder()
        .setPlatform(3)
        .setVersion(Build.VERSION.RELEASE)
        .setBuildVersion(Build.VERSION.CODENAME)
        .setJailbroken(CommonUtils.isRooted())
        .build();
  }

  /**
   * Placeholder signal with name and code "0" and address 0, shared by both event kinds.
   */
  private Execution.Signal buildDefaultSignal() {
    return Execution.Signal.builder().setName("0").setCode("0").setAddress(0L).build();
  }

  /**
   * Threads other than the exception thread are built with importance 0.
   */
  private Execution.Thread buildThreadInfo(Thread thread, StackTraceElement[] stackTraceElements) {
    return buildThreadInfoWithImportance(thread, stackTraceElements, 0);
  }

  /**
   * The same importance goes on the thread and on each of its frames.
   */
  private Execution.Thread buildThreadInfoWithImportance(
      Thread thread, StackTraceElement[] stackTrace, int importance) {
    return Execution.Thread.builder()
        .setName(thread.getName())
        .setImportance(importance)
        .setFrames(buildStackFrames(stackTrace, importance))
        .build();
  }

  /**
   * The exception thread always comes first, built from throwableInfo.stacktrace. With
   * includeAllThreads, every other live thread follows in the map's iteration order, with its trace
   * passed through stackTraceTrimmer. The exception thread is skipped there so it isn't listed
   * twice.
   */
  private List buildThreads(
      TrimmedThrowableData throwableInfo,
      Thread exceptionThread,
      int importance,
      boolean includeAllThreads) {
    List list = new ArrayList();

    // Uses the trimmed throwable's trace rather than the thread's current one, so it shows where
    // the exception was thrown.
    list.add(buildThreadInfoWithImportance(exceptionThread, throwableInfo.stacktrace, importance));

    if (includeAllThreads) {
      // Thread.getAllStackTraces takes a snapshot of live threads at this moment; threads started
      // afterwards are not included.
      for (Map.Entry entry : Thread.getAllStackTraces().entrySet()) {
        Thread thread = (Thread) entry.getKey();
        // Compared with equals so the exception thread is not listed twice.
        if (!thread.equals(exceptionThread)) {
          list.add(
              buildThreadInfo(
                  thread,
                  stackTraceTrimmer.getTrimmedStackTrace((StackTraceElement[]) entry.getValue())));
        }
      }
    }

    return Collections.unmodifiableList(list);
  }

  /**
   * Orientation is read once so the event and device sections agree. The event time comes from
   * applicationExitInfo.getTimestamp().
   */
  public Event buildAnrReport(ApplicationExitInfo applicationExitInfo) {
    int orientation = context.getResources().getConfiguration().orientation;
    return Event.builder()
        .setType("anr")
        .setTimestamp(applicationExitInfo.getTimestamp())
        .setApp(buildAnrEventApplication(orientation, addBuildIdMappings(applicationExitInfo)))
        .setDevice(buildDeviceInfo(orientation))
        .build();
  }

  /**
   * The throwable is converted once through TrimmedThrowableData.makeTrimmedThrowableData with
   * stackTraceTrimmer. That one object feeds both the thread list and the exception chain.
   */
  public Event buildExceptionReport(
      Throwable throwable,
      Thread thread,
      String eventType,
      long eventTimeStamp,
      int eventThreadImportance,
      int maxStackTraceChainedExceptions,
      boolean includeAllThreads) {
    int orientation = context.getResources().getConfiguration().orientation;
    return Event.builder()
        .setType(eventType)
        .setTimestamp(eventTimeStamp)
        .setApp(
            buildExceptionEventApplication(
                orientation,
                TrimmedThrowableData.makeTrimmedThrowableData(throwable, stackTraceTrimmer),
                thread,
                eventThreadImportance,
                maxStackTraceChainedExceptions,
                includeAllThreads))
        .setDevice(buildDeviceInfo(orientation))
        .build();
  }

  /**
   * The only method that yields a full CrashlyticsReport; events from buildExceptionReport and
   * buildAnrReport are separate objects and are not attached here.
   */
  public CrashlyticsReport buildReport(String sessionId, long sessionStartTime) {
    return buildReportBase().setSession(buildSession(sessionId, sessionStartTime)).build();
  }
}
