/*
 * The report nests as CrashlyticsReport, then Session, then Session's Application, OperatingSystem
 * and Device. An Event's Application holds an Execution with threads and their frames, an
 * exception chain linked through causedBy, a signal and binaries, plus an optional
 * ApplicationExitInfo defined at report level. Every build() takes the builder's current values,
 * so one builder can be changed and built again without touching values already made.
 */
package com.google.firebase.crashlytics.internal.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Firebase Crashlytics' CrashlyticsReport (the report model that the crash-report
 * builder session.report.SessionReportBuilder fills, with only the members it calls). Each type is
 * an immutable value made by its builder: the static builder() gives a builder, its setters store
 * the values and return the builder, and the builder's build() makes the value; getters return
 * what was set, lists are copied into unmodifiable lists.
 */
public final class CrashlyticsReport {
    private final String sdkVersion; // The version of the report SDK.
    private final String gmpAppId; // The Google app id.
    private final String installationUuid; // The installation id.
    private final String firebaseInstallationId; // The Firebase installation id, or null.
    private final String firebaseAuthenticationToken; // The Firebase installation auth token, or null.
    private final String buildVersion; // The app's version code.
    private final String displayVersion; // The app's version name.
    private final int platform; // The platform code (4 = Android).
    private final Session session; // The session, or null.

    /**
     * These classes keep Object's equals and hashCode, so two reports built from equal values are
     * not equal, whereas Crashlytics' AutoValue model compares by value.
     */
    private CrashlyticsReport(Builder b) {
        sdkVersion = b.sdkVersion;
        gmpAppId = b.gmpAppId;
        installationUuid = b.installationUuid;
        firebaseInstallationId = b.firebaseInstallationId;
        firebaseAuthenticationToken = b.firebaseAuthenticationToken;
        buildVersion = b.buildVersion;
        displayVersion = b.displayVersion;
        platform = b.platform;
        session = b.session;
    }

    public static Builder builder() { return new Builder(); }

    public String getSdkVersion() { return sdkVersion; }
    public String getGmpAppId() { return gmpAppId; }
    public String getInstallationUuid() { return installationUuid; }
    public String getFirebaseInstallationId() { return firebaseInstallationId; }
    public String getFirebaseAuthenticationToken() { return firebaseAuthenticationToken; }
    public String getBuildVersion() { return buildVersion; }
    public String getDisplayVersion() { return displayVersion; }
    public int getPlatform() { return platform; }
    public Session getSession() { return session; }

    /** Collects the values; build() makes the CrashlyticsReport. */
    public static final class Builder {
        private String sdkVersion;
        private String gmpAppId;
        private String installationUuid;
        private String firebaseInstallationId;
        private String firebaseAuthenticationToken;
        private String buildVersion;
        private String displayVersion;
        private int platform;
        private Session session;

        public Builder setSdkVersion(String sdkVersion) { this.sdkVersion = sdkVersion; return this; }
        public Builder setGmpAppId(String gmpAppId) { this.gmpAppId = gmpAppId; return this; }
        public Builder setInstallationUuid(String installationUuid) { this.installationUuid = installationUuid; return this; }
        public Builder setFirebaseInstallationId(String firebaseInstallationId) { this.firebaseInstallationId = firebaseInstallationId; return this; }
        public Builder setFirebaseAuthenticationToken(String firebaseAuthenticationToken) { this.firebaseAuthenticationToken = firebaseAuthenticationToken; return this; }
        public Builder setBuildVersion(String buildVersion) { this.buildVersion = buildVersion; return this; }
        public Builder setDisplayVersion(String displayVersion) { this.displayVersion = displayVersion; return this; }
        public Builder setPlatform(int platform) { this.platform = platform; return this; }
        public Builder setSession(Session session) { this.session = session; return this; }

        /**
         * No build() here checks for unset values: an unset String stays null and a number stays
         * 0, whereas Crashlytics' AutoValue builders throw IllegalStateException for missing
         * required properties.
         */
        public CrashlyticsReport build() { return new CrashlyticsReport(this); }
    }

    /** CrashlyticsReport.ApplicationExitInfo: why and how a process of the app ended (ANR). */
    public static final class ApplicationExitInfo {
        private final int importance; // The process importance (100 = foreground).
        private final int pid; // The process id.
        private final String processName; // The process name.
        private final long pss; // Proportional set size in kB.
        private final int reasonCode; // The exit reason code.
        private final long rss; // Resident set size in kB.
        private final long timestamp; // When the process ended.
        private final String traceFile; // The ANR trace text, or null.
        private final List<BuildIdMappingForArch> buildIdMappingForArch; // Build ids of the native libraries, or null.

        private ApplicationExitInfo(Builder b) {
            importance = b.importance;
            pid = b.pid;
            processName = b.processName;
            pss = b.pss;
            reasonCode = b.reasonCode;
            rss = b.rss;
            timestamp = b.timestamp;
            traceFile = b.traceFile;
            buildIdMappingForArch = copyOf(b.buildIdMappingForArch);
        }

        public static Builder builder() { return new Builder(); }

        public int getImportance() { return importance; }
        public int getPid() { return pid; }
        public String getProcessName() { return processName; }
        public long getPss() { return pss; }
        public int getReasonCode() { return reasonCode; }
        public long getRss() { return rss; }
        public long getTimestamp() { return timestamp; }
        public String getTraceFile() { return traceFile; }
        public List<BuildIdMappingForArch> getBuildIdMappingForArch() { return buildIdMappingForArch; }

        /** Collects the values; build() makes the ApplicationExitInfo. */
        public static final class Builder {
            private int importance;
            private int pid;
            private String processName;
            private long pss;
            private int reasonCode;
            private long rss;
            private long timestamp;
            private String traceFile;
            private List<BuildIdMappingForArch> buildIdMappingForArch;

            public Builder setImportance(int importance) { this.importance = importance; return this; }
            public Builder setPid(int pid) { this.pid = pid; return this; }
            public Builder setProcessName(String processName) { this.processName = processName; return this; }
            public Builder setPss(long pss) { this.pss = pss; return this; }
            public Builder setReasonCode(int reasonCode) { this.reasonCode = reasonCode; return this; }
            public Builder setRss(long rss) { this.rss = rss; return this; }
            public Builder setTimestamp(long timestamp) { this.timestamp = timestamp; return this; }
            public Builder setTraceFile(String traceFile) { this.traceFile = traceFile; return this; }
            public Builder setBuildIdMappingForArch(List<BuildIdMappingForArch> buildIdMappingForArch) { this.buildIdMappingForArch = buildIdMappingForArch; return this; }

            public ApplicationExitInfo build() { return new ApplicationExitInfo(this); }
        }

        /** ApplicationExitInfo.BuildIdMappingForArch: the build id of one native library. */
        public static final class BuildIdMappingForArch {
            private final String libraryName; // The library file name.
            private final String arch; // The CPU architecture.
            private final String buildId; // The build id.

            private BuildIdMappingForArch(Builder b) {
                libraryName = b.libraryName;
                arch = b.arch;
                buildId = b.buildId;
            }

            public static Builder builder() { return new Builder(); }

            public String getLibraryName() { return libraryName; }
            public String getArch() { return arch; }
            public String getBuildId() { return buildId; }

            /** Collects the values; build() makes the BuildIdMappingForArch. */
            public static final class Builder {
                private String libraryName;
                private String arch;
                private String buildId;

                public Builder setLibraryName(String libraryName) { this.libraryName = libraryName; return this; }
                public Builder setArch(String arch) { this.arch = arch; return this; }
                public Builder setBuildId(String buildId) { this.buildId = buildId; return this; }

                public BuildIdMappingForArch build() { return new BuildIdMappingForArch(this); }
            }
        }
    }

        /** CrashlyticsReport.Session: one run of the app. */
        public static final class Session {
            private final long startedAt; // When the session started.
            private final String identifier; // The session id.
            private final String generator; // The user agent of the report generator.
            private final Application app; // The app.
            private final OperatingSystem os; // The operating system.
            private final Device device; // The device.
            private final int generatorType; // The generator type (3 = Android SDK).

            private Session(Builder b) {
                startedAt = b.startedAt;
                identifier = b.identifier;
                generator = b.generator;
                app = b.app;
                os = b.os;
                device = b.device;
                generatorType = b.generatorType;
            }

            public static Builder builder() { return new Builder(); }

            public long getStartedAt() { return startedAt; }
            public String getIdentifier() { return identifier; }
            public String getGenerator() { return generator; }
            public Application getApp() { return app; }
            public OperatingSystem getOs() { return os; }
            public Device getDevice() { return device; }
            public int getGeneratorType() { return generatorType; }

            /** Collects the values; build() makes the Session. */
            public static final class Builder {
                private long startedAt;
                private String identifier;
                private String generator;
                private Application app;
                private OperatingSystem os;
                private Device device;
                private int generatorType;

                public Builder setStartedAt(long startedAt) { this.startedAt = startedAt; return this; }
                public Builder setIdentifier(String identifier) { this.identifier = identifier; return this; }
                public Builder setGenerator(String generator) { this.generator = generator; return this; }
                public Builder setApp(Application app) { this.app = app; return this; }
                public Builder setOs(OperatingSystem os) { this.os = os; return this; }
                public Builder setDevice(Device device) { this.device = device; return this; }
                public Builder setGeneratorType(int generatorType) { this.generatorType = generatorType; return this; }

                public Session build() { return new Session(this); }
            }

            /** Session.Application: the app of a session. */
            public static final class Application {
                private final String identifier; // The app identifier.
                private final String version; // The version code.
                private final String displayVersion; // The version name.
                private final String installationUuid; // The installation id.
                private final String developmentPlatform; // The development platform, or null.
                private final String developmentPlatformVersion; // Its version, or null.

                private Application(Builder b) {
                    identifier = b.identifier;
                    version = b.version;
                    displayVersion = b.displayVersion;
                    installationUuid = b.installationUuid;
                    developmentPlatform = b.developmentPlatform;
                    developmentPlatformVersion = b.developmentPlatformVersion;
                }

                public static Builder builder() { return new Builder(); }

                public String getIdentifier() { return identifier; }
                public String getVersion() { return version; }
                public String getDisplayVersion() { return displayVersion; }
                public String getInstallationUuid() { return installationUuid; }
                public String getDevelopmentPlatform() { return developmentPlatform; }
                public String getDevelopmentPlatformVersion() { return developmentPlatformVersion; }

                /** Collects the values; build() makes the Application. */
                public static final class Builder {
                    private String identifier;
                    private String version;
                    private String displayVersion;
                    private String installationUuid;
                    private String developmentPlatform;
                    private String developmentPlatformVersion;

                    public Builder setIdentifier(String identifier) { this.identifier = identifier; return this; }
                    public Builder setVersion(String version) { this.version = version; return this; }
                    public Builder setDisplayVersion(String displayVersion) { this.displayVersion = displayVersion; return this; }
                    public Builder setInstallationUuid(String installationUuid) { this.installationUuid = installationUuid; return this; }
                    public Builder setDevelopmentPlatform(String developmentPlatform) { this.developmentPlatform = developmentPlatform; return this; }
                    public Builder setDevelopmentPlatformVersion(String developmentPlatformVersion) { this.developmentPlatformVersion = developmentPlatformVersion; return this; }

                    public Application build() { return new Application(this); }
                }
            }

            /** Session.Device: the device of a session. */
            public static final class Device {
                private final int arch; // The CPU type code.
                private final String model; // The model.
                private final int cores; // The number of processors.
                private final long ram; // Total RAM in bytes.
                private final long diskSpace; // Total disk in bytes.
                private final boolean simulator; // Whether it is an emulator.
                private final int state; // The device state bits.
                private final String manufacturer; // The manufacturer.
                private final String modelClass; // The product name.

                private Device(Builder b) {
                    arch = b.arch;
                    model = b.model;
                    cores = b.cores;
                    ram = b.ram;
                    diskSpace = b.diskSpace;
                    simulator = b.simulator;
                    state = b.state;
                    manufacturer = b.manufacturer;
                    modelClass = b.modelClass;
                }

                public static Builder builder() { return new Builder(); }

                public int getArch() { return arch; }
                public String getModel() { return model; }
                public int getCores() { return cores; }
                public long getRam() { return ram; }
                public long getDiskSpace() { return diskSpace; }
                public boolean isSimulator() { return simulator; }
                public int getState() { return state; }
                public String getManufacturer() { return manufacturer; }
                public String getModelClass() { return modelClass; }

                /** Collects the values; build() makes the Device. */
                public static final class Builder {
                    private int arch;
                    private String model;
                    private int cores;
                    private long ram;
                    private long diskSpace;
                    private boolean simulator;
                    private int state;
                    private String manufacturer;
                    private String modelClass;

                    public Builder setArch(int arch) { this.arch = arch; return this; }
                    public Builder setModel(String model) { this.model = model; return this; }
                    public Builder setCores(int cores) { this.cores = cores; return this; }
                    public Builder setRam(long ram) { this.ram = ram; return this; }
                    public Builder setDiskSpace(long diskSpace) { this.diskSpace = diskSpace; return this; }
                    public Builder setSimulator(boolean simulator) { this.simulator = simulator; return this; }
                    public Builder setState(int state) { this.state = state; return this; }
                    public Builder setManufacturer(String manufacturer) { this.manufacturer = manufacturer; return this; }
                    public Builder setModelClass(String modelClass) { this.modelClass = modelClass; return this; }

                    public Device build() { return new Device(this); }
                }
            }

            /** Session.OperatingSystem: the system the app runs on. */
            public static final class OperatingSystem {
                private final int platform; // The platform code (3 = Android).
                private final String version; // The release, e.g. "14".
                private final String buildVersion; // The build codename.
                private final boolean jailbroken; // Whether the device is rooted.

                private OperatingSystem(Builder b) {
                    platform = b.platform;
                    version = b.version;
                    buildVersion = b.buildVersion;
                    jailbroken = b.jailbroken;
                }

                public static Builder builder() { return new Builder(); }

                public int getPlatform() { return platform; }
                public String getVersion() { return version; }
                public String getBuildVersion() { return buildVersion; }
                public boolean isJailbroken() { return jailbroken; }

                /** Collects the values; build() makes the OperatingSystem. */
                public static final class Builder {
                    private int platform;
                    private String version;
                    private String buildVersion;
                    private boolean jailbroken;

                    public Builder setPlatform(int platform) { this.platform = platform; return this; }
                    public Builder setVersion(String version) { this.version = version; return this; }
                    public Builder setBuildVersion(String buildVersion) { this.buildVersion = buildVersion; return this; }
                    public Builder setJailbroken(boolean jailbroken) { this.jailbroken = jailbroken; return this; }

                    public OperatingSystem build() { return new OperatingSystem(this); }
                }
            }

            /** Session.Event: a crash, non-fatal or ANR. */
            public static final class Event {
                private final String type; // The event type, e.g. "crash" or "anr".
                private final long timestamp; // When it happened.
                private final Application app; // The app's side.
                private final Device device; // The device's side.

                private Event(Builder b) {
                    type = b.type;
                    timestamp = b.timestamp;
                    app = b.app;
                    device = b.device;
                }

                public static Builder builder() { return new Builder(); }

                public String getType() { return type; }
                public long getTimestamp() { return timestamp; }
                public Application getApp() { return app; }
                public Device getDevice() { return device; }

                /** Collects the values; build() makes the Event. */
                public static final class Builder {
                    private String type;
                    private long timestamp;
                    private Application app;
                    private Device device;

                    public Builder setType(String type) { this.type = type; return this; }
                    public Builder setTimestamp(long timestamp) { this.timestamp = timestamp; return this; }
                    public Builder setApp(Application app) { this.app = app; return this; }
                    public Builder setDevice(Device device) { this.device = device; return this; }

                    public Event build() { return new Event(this); }
                }

                /** Event.Application: the app's side of an event. */
                public static final class Application {
                    private final Boolean background; // Whether the app was in the background, or null when unknown.
                    private final ProcessDetails currentProcessDetails; // The process the event happened in.
                    private final List<ProcessDetails> appProcessDetails; // All processes of the app, or null.
                    private final int uiOrientation; // The screen orientation.
                    private final Execution execution; // The threads, exception and binaries.

                    private Application(Builder b) {
                        background = b.background;
                        currentProcessDetails = b.currentProcessDetails;
                        appProcessDetails = copyOf(b.appProcessDetails);
                        uiOrientation = b.uiOrientation;
                        execution = b.execution;
                    }

                    public static Builder builder() { return new Builder(); }

                    public Boolean getBackground() { return background; }
                    public ProcessDetails getCurrentProcessDetails() { return currentProcessDetails; }
                    public List<ProcessDetails> getAppProcessDetails() { return appProcessDetails; }
                    public int getUiOrientation() { return uiOrientation; }
                    public Execution getExecution() { return execution; }

                    /** Collects the values; build() makes the Application. */
                    public static final class Builder {
                        private Boolean background;
                        private ProcessDetails currentProcessDetails;
                        private List<ProcessDetails> appProcessDetails;
                        private int uiOrientation;
                        private Execution execution;

                        public Builder setBackground(Boolean background) { this.background = background; return this; }
                        public Builder setCurrentProcessDetails(ProcessDetails currentProcessDetails) { this.currentProcessDetails = currentProcessDetails; return this; }
                        public Builder setAppProcessDetails(List<ProcessDetails> appProcessDetails) { this.appProcessDetails = appProcessDetails; return this; }
                        public Builder setUiOrientation(int uiOrientation) { this.uiOrientation = uiOrientation; return this; }
                        public Builder setExecution(Execution execution) { this.execution = execution; return this; }

                        public Application build() { return new Application(this); }
                    }

                    /** Event.Application.Execution: what was running when the event happened. */
                    public static final class Execution {
                        private final CrashlyticsReport.ApplicationExitInfo appExitInfo; // The exit info of an ANR, or null.
                        private final List<Thread> threads; // The threads, the failing one first, or null.
                        private final Exception exception; // The exception chain, or null.
                        private final Signal signal; // The signal.
                        private final List<BinaryImage> binaries; // The loaded binaries.

                        private Execution(Builder b) {
                            appExitInfo = b.appExitInfo;
                            threads = copyOf(b.threads);
                            exception = b.exception;
                            signal = b.signal;
                            binaries = copyOf(b.binaries);
                        }

                        public static Builder builder() { return new Builder(); }

                        public CrashlyticsReport.ApplicationExitInfo getAppExitInfo() { return appExitInfo; }
                        public List<Thread> getThreads() { return threads; }
                        public Exception getException() { return exception; }
                        public Signal getSignal() { return signal; }
                        public List<BinaryImage> getBinaries() { return binaries; }

                        /** Collects the values; build() makes the Execution. */
                        public static final class Builder {
                            private CrashlyticsReport.ApplicationExitInfo appExitInfo;
                            private List<Thread> threads;
                            private Exception exception;
                            private Signal signal;
                            private List<BinaryImage> binaries;

                            public Builder setAppExitInfo(CrashlyticsReport.ApplicationExitInfo appExitInfo) { this.appExitInfo = appExitInfo; return this; }
                            public Builder setThreads(List<Thread> threads) { this.threads = threads; return this; }
                            public Builder setException(Exception exception) { this.exception = exception; return this; }
                            public Builder setSignal(Signal signal) { this.signal = signal; return this; }
                            public Builder setBinaries(List<BinaryImage> binaries) { this.binaries = binaries; return this; }

                            public Execution build() { return new Execution(this); }
                        }

                        /** Execution.BinaryImage: a loaded binary (the app itself for a Java report). */
                        public static final class BinaryImage {
                            private final long baseAddress; // The load address.
                            private final long size; // The size in bytes.
                            private final String name; // The binary name (the package name).
                            private final String uuid; // The build id.

                            private BinaryImage(Builder b) {
                                baseAddress = b.baseAddress;
                                size = b.size;
                                name = b.name;
                                uuid = b.uuid;
                            }

                            public static Builder builder() { return new Builder(); }

                            public long getBaseAddress() { return baseAddress; }
                            public long getSize() { return size; }
                            public String getName() { return name; }
                            public String getUuid() { return uuid; }

                            /** Collects the values; build() makes the BinaryImage. */
                            public static final class Builder {
                                private long baseAddress;
                                private long size;
                                private String name;
                                private String uuid;

                                public Builder setBaseAddress(long baseAddress) { this.baseAddress = baseAddress; return this; }
                                public Builder setSize(long size) { this.size = size; return this; }
                                public Builder setName(String name) { this.name = name; return this; }
                                public Builder setUuid(String uuid) { this.uuid = uuid; return this; }

                                public BinaryImage build() { return new BinaryImage(this); }
                            }
                        }

                        /** Execution.Exception: one exception of the chain, with its cause nested. */
                        public static final class Exception {
                            private final String type; // The exception class name.
                            private final String reason; // The message, or null.
                            private final List<Thread.Frame> frames; // The frames, top first.
                            private final int overflowCount; // How many causes past the chain limit were left out.
                            private final Exception causedBy; // The cause, or null.

                            private Exception(Builder b) {
                                type = b.type;
                                reason = b.reason;
                                frames = copyOf(b.frames);
                                overflowCount = b.overflowCount;
                                causedBy = b.causedBy;
                            }

                            public static Builder builder() { return new Builder(); }

                            public String getType() { return type; }
                            public String getReason() { return reason; }
                            public List<Thread.Frame> getFrames() { return frames; }
                            public int getOverflowCount() { return overflowCount; }
                            public Exception getCausedBy() { return causedBy; }

                            /** Collects the values; build() makes the Exception. */
                            public static final class Builder {
                                private String type;
                                private String reason;
                                private List<Thread.Frame> frames;
                                private int overflowCount;
                                private Exception causedBy;

                                public Builder setType(String type) { this.type = type; return this; }
                                public Builder setReason(String reason) { this.reason = reason; return this; }
                                public Builder setFrames(List<Thread.Frame> frames) { this.frames = frames; return this; }
                                public Builder setOverflowCount(int overflowCount) { this.overflowCount = overflowCount; return this; }
                                public Builder setCausedBy(Exception causedBy) { this.causedBy = causedBy; return this; }

                                public Exception build() { return new Exception(this); }
                            }
                        }

                        /** Execution.Signal: the native signal of a crash ("0", "0", 0 for a Java one). */
                        public static final class Signal {
                            private final String name; // The signal name.
                            private final String code; // The signal code.
                            private final long address; // The fault address.

                            private Signal(Builder b) {
                                name = b.name;
                                code = b.code;
                                address = b.address;
                            }

                            public static Builder builder() { return new Builder(); }

                            public String getName() { return name; }
                            public String getCode() { return code; }
                            public long getAddress() { return address; }

                            /** Collects the values; build() makes the Signal. */
                            public static final class Builder {
                                private String name;
                                private String code;
                                private long address;

                                public Builder setName(String name) { this.name = name; return this; }
                                public Builder setCode(String code) { this.code = code; return this; }
                                public Builder setAddress(long address) { this.address = address; return this; }

                                public Signal build() { return new Signal(this); }
                            }
                        }

                        /** Execution.Thread: a thread and its frames. */
                        public static final class Thread {
                            private final String name; // The thread name.
                            private final int importance; // The importance of the thread (0 for a thread other than the failing one).
                            private final List<Frame> frames; // The frames, top first.

                            private Thread(Builder b) {
                                name = b.name;
                                importance = b.importance;
                                frames = copyOf(b.frames);
                            }

                            public static Builder builder() { return new Builder(); }

                            public String getName() { return name; }
                            public int getImportance() { return importance; }
                            public List<Frame> getFrames() { return frames; }

                            /** Collects the values; build() makes the Thread. */
                            public static final class Builder {
                                private String name;
                                private int importance;
                                private List<Frame> frames;

                                public Builder setName(String name) { this.name = name; return this; }
                                public Builder setImportance(int importance) { this.importance = importance; return this; }
                                public Builder setFrames(List<Frame> frames) { this.frames = frames; return this; }

                                public Thread build() { return new Thread(this); }
                            }

                            /** Thread.Frame: one stack frame. */
                            public static final class Frame {
                                private final int importance; // The importance of the frame (its thread's importance, as the builder passes it).
                                private final long pc; // The address of a native frame, else 0.
                                private final String symbol; // Class and method name, "Class.method".
                                private final String file; // The source file name, or null.
                                private final long offset; // The line number, or 0.

                                private Frame(Builder b) {
                                    importance = b.importance;
                                    pc = b.pc;
                                    symbol = b.symbol;
                                    file = b.file;
                                    offset = b.offset;
                                }

                                public static Builder builder() { return new Builder(); }

                                public int getImportance() { return importance; }
                                public long getPc() { return pc; }
                                public String getSymbol() { return symbol; }
                                public String getFile() { return file; }
                                public long getOffset() { return offset; }

                                /** Collects the values; build() makes the Frame. */
                                public static final class Builder {
                                    private int importance;
                                    private long pc;
                                    private String symbol;
                                    private String file;
                                    private long offset;

                                    public Builder setImportance(int importance) { this.importance = importance; return this; }
                                    public Builder setPc(long pc) { this.pc = pc; return this; }
                                    public Builder setSymbol(String symbol) { this.symbol = symbol; return this; }
                                    public Builder setFile(String file) { this.file = file; return this; }
                                    public Builder setOffset(long offset) { this.offset = offset; return this; }

                                    public Frame build() { return new Frame(this); }
                                }
                            }
                        }
                    }

                    /** Event.Application.ProcessDetails: one process of the app (made by ProcessDetailsProvider). */
                    public static final class ProcessDetails {
                        private final String processName;
                        private final int pid;
                        private final int importance; // as ActivityManager gives it, 100 = foreground
                        private final boolean defaultProcess;

                        /**
                         * Made through this public constructor with no builder(), unlike
                         * Crashlytics, whose ProcessDetails is built with
                         * ProcessDetails.builder().
                         */
                        public ProcessDetails(String processName, int pid, int importance, boolean defaultProcess) {
                            this.processName = processName;
                            this.pid = pid;
                            this.importance = importance;
                            this.defaultProcess = defaultProcess;
                        }

                        public int getImportance() { return importance; }
                        public int getPid() { return pid; }
                        public String getProcessName() { return processName; }
                        public boolean isDefaultProcess() { return defaultProcess; }
                    }
                }

                /** Event.Device: the device's state at an event. */
                public static final class Device {
                    private final Double batteryLevel; // The battery level from 0 to 1, or null.
                    private final int batteryVelocity; // 1 unplugged, 2 charging, 3 full.
                    private final boolean proximityOn; // Whether a proximity sensor is present.
                    private final int orientation; // The screen orientation.
                    private final long ramUsed; // Used RAM in bytes.
                    private final long diskUsed; // Used disk in bytes.

                    private Device(Builder b) {
                        batteryLevel = b.batteryLevel;
                        batteryVelocity = b.batteryVelocity;
                        proximityOn = b.proximityOn;
                        orientation = b.orientation;
                        ramUsed = b.ramUsed;
                        diskUsed = b.diskUsed;
                    }

                    public static Builder builder() { return new Builder(); }

                    public Double getBatteryLevel() { return batteryLevel; }
                    public int getBatteryVelocity() { return batteryVelocity; }
                    public boolean isProximityOn() { return proximityOn; }
                    public int getOrientation() { return orientation; }
                    public long getRamUsed() { return ramUsed; }
                    public long getDiskUsed() { return diskUsed; }

                    /** Collects the values; build() makes the Device. */
                    public static final class Builder {
                        private Double batteryLevel;
                        private int batteryVelocity;
                        private boolean proximityOn;
                        private int orientation;
                        private long ramUsed;
                        private long diskUsed;

                        public Builder setBatteryLevel(Double batteryLevel) { this.batteryLevel = batteryLevel; return this; }
                        public Builder setBatteryVelocity(int batteryVelocity) { this.batteryVelocity = batteryVelocity; return this; }
                        public Builder setProximityOn(boolean proximityOn) { this.proximityOn = proximityOn; return this; }
                        public Builder setOrientation(int orientation) { this.orientation = orientation; return this; }
                        public Builder setRamUsed(long ramUsed) { this.ramUsed = ramUsed; return this; }
                        public Builder setDiskUsed(long diskUsed) { this.diskUsed = diskUsed; return this; }

                        public Device build() { return new Device(this); }
                    }
                }
            }
        }

    /** An unmodifiable copy of the list, or null for null. */
    private static <T> List<T> copyOf(List<T> list) {
        return list == null ? null : Collections.unmodifiableList(new ArrayList<>(list));
    }
}
