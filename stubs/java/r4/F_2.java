package r4;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Firebase Crashlytics' CrashlyticsReport (the crash-report builder's own types; not
 * served as such): the report model that session.report.SessionReportBuilder fills, under the
 * names it calls. Each type is an immutable value made by its builder: the static factory (b() for
 * the report, a() for the others) gives a builder, its setters store the values and return the
 * builder, and the builder's a() makes the value; getters return what was set, lists are copied
 * into unmodifiable lists. Nested types: a_2 = ApplicationExitInfo (a_3 = BuildIdMappingForArch),
 * e_2 = Session (a_2 = Application, c_2 = Device, e_3 = OperatingSystem, d_2 = Event: a_2 = its
 * Application with b_2 = Execution and c_2 = ProcessDetails, c_2 = its Device).
 */
public final class F_2 {
    private final String sdkVersion; // The version of the report SDK.
    private final String gmpAppId; // The Google app id.
    private final String installationUuid; // The installation id.
    private final String firebaseInstallationId; // The Firebase installation id, or null.
    private final String firebaseAuthenticationToken; // The Firebase installation auth token, or null.
    private final String buildVersion; // The app's version code.
    private final String displayVersion; // The app's version name.
    private final int platform; // The platform code (4 = Android).
    private final e_2 session; // The session, or null.

    private F_2(b_2 b) {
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

    public static b_2 b() { return new b_2(); }

    public String getSdkVersion() { return sdkVersion; }
    public String getGmpAppId() { return gmpAppId; }
    public String getInstallationUuid() { return installationUuid; }
    public String getFirebaseInstallationId() { return firebaseInstallationId; }
    public String getFirebaseAuthenticationToken() { return firebaseAuthenticationToken; }
    public String getBuildVersion() { return buildVersion; }
    public String getDisplayVersion() { return displayVersion; }
    public int getPlatform() { return platform; }
    public e_2 getSession() { return session; }

    /** Collects the values; a() makes the F_2. */
    public static final class b_2 {
        private String sdkVersion;
        private String gmpAppId;
        private String installationUuid;
        private String firebaseInstallationId;
        private String firebaseAuthenticationToken;
        private String buildVersion;
        private String displayVersion;
        private int platform;
        private e_2 session;

        public b_2 l(String sdkVersion) { this.sdkVersion = sdkVersion; return this; }
        public b_2 h(String gmpAppId) { this.gmpAppId = gmpAppId; return this; }
        public b_2 i(String installationUuid) { this.installationUuid = installationUuid; return this; }
        public b_2 g(String firebaseInstallationId) { this.firebaseInstallationId = firebaseInstallationId; return this; }
        public b_2 f(String firebaseAuthenticationToken) { this.firebaseAuthenticationToken = firebaseAuthenticationToken; return this; }
        public b_2 d(String buildVersion) { this.buildVersion = buildVersion; return this; }
        public b_2 e(String displayVersion) { this.displayVersion = displayVersion; return this; }
        public b_2 k(int platform) { this.platform = platform; return this; }
        public b_2 m(e_2 session) { this.session = session; return this; }

        public F_2 a() { return new F_2(this); }
    }

    /** CrashlyticsReport.ApplicationExitInfo: why and how a process of the app ended (ANR). */
    public static final class a_2 {
        private final int importance; // The process importance (100 = foreground).
        private final int pid; // The process id.
        private final String processName; // The process name.
        private final long pss; // Proportional set size in kB.
        private final int reasonCode; // The exit reason code.
        private final long rss; // Resident set size in kB.
        private final long timestamp; // When the process ended.
        private final String traceFile; // The ANR trace text, or null.
        private final List<a_3> buildIdMappingForArch; // Build ids of the native libraries, or null.

        private a_2(Builder b) {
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

        public static Builder a() { return new Builder(); }

        public int c() { return importance; }
        public int d() { return pid; }
        public String e() { return processName; }
        public long f() { return pss; }
        public int g() { return reasonCode; }
        public long h() { return rss; }
        public long i() { return timestamp; }
        public String j() { return traceFile; }
        public List<a_3> getBuildIdMappingForArch() { return buildIdMappingForArch; }

        /** Collects the values; a() makes the a_2. */
        public static final class Builder {
            private int importance;
            private int pid;
            private String processName;
            private long pss;
            private int reasonCode;
            private long rss;
            private long timestamp;
            private String traceFile;
            private List<a_3> buildIdMappingForArch;

            public Builder c(int importance) { this.importance = importance; return this; }
            public Builder d(int pid) { this.pid = pid; return this; }
            public Builder e(String processName) { this.processName = processName; return this; }
            public Builder f(long pss) { this.pss = pss; return this; }
            public Builder g(int reasonCode) { this.reasonCode = reasonCode; return this; }
            public Builder h(long rss) { this.rss = rss; return this; }
            public Builder i(long timestamp) { this.timestamp = timestamp; return this; }
            public Builder j(String traceFile) { this.traceFile = traceFile; return this; }
            public Builder b(List<a_3> buildIdMappingForArch) { this.buildIdMappingForArch = buildIdMappingForArch; return this; }

            public a_2 a() { return new a_2(this); }
        }

        /** ApplicationExitInfo.BuildIdMappingForArch: the build id of one native library. */
        public static final class a_3 {
            private final String libraryName; // The library file name.
            private final String arch; // The CPU architecture.
            private final String buildId; // The build id.

            private a_3(Builder b) {
                libraryName = b.libraryName;
                arch = b.arch;
                buildId = b.buildId;
            }

            public static Builder a() { return new Builder(); }

            public String getLibraryName() { return libraryName; }
            public String getArch() { return arch; }
            public String getBuildId() { return buildId; }

            /** Collects the values; a() makes the a_3. */
            public static final class Builder {
                private String libraryName;
                private String arch;
                private String buildId;

                public Builder d(String libraryName) { this.libraryName = libraryName; return this; }
                public Builder b(String arch) { this.arch = arch; return this; }
                public Builder c(String buildId) { this.buildId = buildId; return this; }

                public a_3 a() { return new a_3(this); }
            }
        }
    }

        /** CrashlyticsReport.Session: one run of the app. */
        public static final class e_2 {
            private final long startedAt; // When the session started.
            private final String identifier; // The session id.
            private final String generator; // The user agent of the report generator.
            private final a_2 app; // The app.
            private final e_3 os; // The operating system.
            private final c_2 device; // The device.
            private final int generatorType; // The generator type (3 = Android SDK).

            private e_2(Builder b) {
                startedAt = b.startedAt;
                identifier = b.identifier;
                generator = b.generator;
                app = b.app;
                os = b.os;
                device = b.device;
                generatorType = b.generatorType;
            }

            public static Builder a() { return new Builder(); }

            public long getStartedAt() { return startedAt; }
            public String getIdentifier() { return identifier; }
            public String getGenerator() { return generator; }
            public a_2 getApp() { return app; }
            public e_3 getOs() { return os; }
            public c_2 getDevice() { return device; }
            public int getGeneratorType() { return generatorType; }

            /** Collects the values; a() makes the e_2. */
            public static final class Builder {
                private long startedAt;
                private String identifier;
                private String generator;
                private a_2 app;
                private e_3 os;
                private c_2 device;
                private int generatorType;

                public Builder m(long startedAt) { this.startedAt = startedAt; return this; }
                public Builder j(String identifier) { this.identifier = identifier; return this; }
                public Builder h(String generator) { this.generator = generator; return this; }
                public Builder b(a_2 app) { this.app = app; return this; }
                public Builder l(e_3 os) { this.os = os; return this; }
                public Builder e(c_2 device) { this.device = device; return this; }
                public Builder i(int generatorType) { this.generatorType = generatorType; return this; }

                public e_2 a() { return new e_2(this); }
            }

            /** Session.Application: the app of a session. */
            public static final class a_2 {
                private final String identifier; // The app identifier.
                private final String version; // The version code.
                private final String displayVersion; // The version name.
                private final String installationUuid; // The installation id.
                private final String developmentPlatform; // The development platform, or null.
                private final String developmentPlatformVersion; // Its version, or null.

                private a_2(Builder b) {
                    identifier = b.identifier;
                    version = b.version;
                    displayVersion = b.displayVersion;
                    installationUuid = b.installationUuid;
                    developmentPlatform = b.developmentPlatform;
                    developmentPlatformVersion = b.developmentPlatformVersion;
                }

                public static Builder a() { return new Builder(); }

                public String getIdentifier() { return identifier; }
                public String getVersion() { return version; }
                public String getDisplayVersion() { return displayVersion; }
                public String getInstallationUuid() { return installationUuid; }
                public String getDevelopmentPlatform() { return developmentPlatform; }
                public String getDevelopmentPlatformVersion() { return developmentPlatformVersion; }

                /** Collects the values; a() makes the a_2. */
                public static final class Builder {
                    private String identifier;
                    private String version;
                    private String displayVersion;
                    private String installationUuid;
                    private String developmentPlatform;
                    private String developmentPlatformVersion;

                    public Builder e(String identifier) { this.identifier = identifier; return this; }
                    public Builder g(String version) { this.version = version; return this; }
                    public Builder d(String displayVersion) { this.displayVersion = displayVersion; return this; }
                    public Builder f(String installationUuid) { this.installationUuid = installationUuid; return this; }
                    public Builder b(String developmentPlatform) { this.developmentPlatform = developmentPlatform; return this; }
                    public Builder c(String developmentPlatformVersion) { this.developmentPlatformVersion = developmentPlatformVersion; return this; }

                    public a_2 a() { return new a_2(this); }
                }
            }

            /** Session.Device: the device of a session. */
            public static final class c_2 {
                private final int arch; // The CPU type code.
                private final String model; // The model.
                private final int cores; // The number of processors.
                private final long ram; // Total RAM in bytes.
                private final long diskSpace; // Total disk in bytes.
                private final boolean simulator; // Whether it is an emulator.
                private final int state; // The device state bits.
                private final String manufacturer; // The manufacturer.
                private final String modelClass; // The product name.

                private c_2(Builder b) {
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

                public static Builder a() { return new Builder(); }

                public int getArch() { return arch; }
                public String getModel() { return model; }
                public int getCores() { return cores; }
                public long getRam() { return ram; }
                public long getDiskSpace() { return diskSpace; }
                public boolean isSimulator() { return simulator; }
                public int getState() { return state; }
                public String getManufacturer() { return manufacturer; }
                public String getModelClass() { return modelClass; }

                /** Collects the values; a() makes the c_2. */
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

                    public Builder b(int arch) { this.arch = arch; return this; }
                    public Builder f(String model) { this.model = model; return this; }
                    public Builder c(int cores) { this.cores = cores; return this; }
                    public Builder h(long ram) { this.ram = ram; return this; }
                    public Builder d(long diskSpace) { this.diskSpace = diskSpace; return this; }
                    public Builder i(boolean simulator) { this.simulator = simulator; return this; }
                    public Builder j(int state) { this.state = state; return this; }
                    public Builder e(String manufacturer) { this.manufacturer = manufacturer; return this; }
                    public Builder g(String modelClass) { this.modelClass = modelClass; return this; }

                    public c_2 a() { return new c_2(this); }
                }
            }

            /** Session.OperatingSystem: the system the app runs on. */
            public static final class e_3 {
                private final int platform; // The platform code (3 = Android).
                private final String version; // The release, e.g. "14".
                private final String buildVersion; // The build codename.
                private final boolean jailbroken; // Whether the device is rooted.

                private e_3(Builder b) {
                    platform = b.platform;
                    version = b.version;
                    buildVersion = b.buildVersion;
                    jailbroken = b.jailbroken;
                }

                public static Builder a() { return new Builder(); }

                public int getPlatform() { return platform; }
                public String getVersion() { return version; }
                public String getBuildVersion() { return buildVersion; }
                public boolean isJailbroken() { return jailbroken; }

                /** Collects the values; a() makes the e_3. */
                public static final class Builder {
                    private int platform;
                    private String version;
                    private String buildVersion;
                    private boolean jailbroken;

                    public Builder d(int platform) { this.platform = platform; return this; }
                    public Builder e(String version) { this.version = version; return this; }
                    public Builder b(String buildVersion) { this.buildVersion = buildVersion; return this; }
                    public Builder c(boolean jailbroken) { this.jailbroken = jailbroken; return this; }

                    public e_3 a() { return new e_3(this); }
                }
            }

            /** Session.Event: a crash, non-fatal or ANR. */
            public static final class d_2 {
                private final String type; // The event type, e.g. "crash" or "anr".
                private final long timestamp; // When it happened.
                private final a_2 app; // The app's side.
                private final c_2 device; // The device's side.

                private d_2(Builder b) {
                    type = b.type;
                    timestamp = b.timestamp;
                    app = b.app;
                    device = b.device;
                }

                public static Builder a() { return new Builder(); }

                public String getType() { return type; }
                public long getTimestamp() { return timestamp; }
                public a_2 getApp() { return app; }
                public c_2 getDevice() { return device; }

                /** Collects the values; a() makes the d_2. */
                public static final class Builder {
                    private String type;
                    private long timestamp;
                    private a_2 app;
                    private c_2 device;

                    public Builder g(String type) { this.type = type; return this; }
                    public Builder f(long timestamp) { this.timestamp = timestamp; return this; }
                    public Builder b(a_2 app) { this.app = app; return this; }
                    public Builder c(c_2 device) { this.device = device; return this; }

                    public d_2 a() { return new d_2(this); }
                }

                /** Event.Application: the app's side of an event. */
                public static final class a_2 {
                    private final Boolean background; // Whether the app was in the background, or null when unknown.
                    private final c_2 currentProcessDetails; // The process the event happened in.
                    private final List<c_2> appProcessDetails; // All processes of the app, or null.
                    private final int uiOrientation; // The screen orientation.
                    private final b_2 execution; // The threads, exception and binaries.

                    private a_2(Builder b) {
                        background = b.background;
                        currentProcessDetails = b.currentProcessDetails;
                        appProcessDetails = copyOf(b.appProcessDetails);
                        uiOrientation = b.uiOrientation;
                        execution = b.execution;
                    }

                    public static Builder a() { return new Builder(); }

                    public Boolean getBackground() { return background; }
                    public c_2 getCurrentProcessDetails() { return currentProcessDetails; }
                    public List<c_2> getAppProcessDetails() { return appProcessDetails; }
                    public int getUiOrientation() { return uiOrientation; }
                    public b_2 getExecution() { return execution; }

                    /** Collects the values; a() makes the a_2. */
                    public static final class Builder {
                        private Boolean background;
                        private c_2 currentProcessDetails;
                        private List<c_2> appProcessDetails;
                        private int uiOrientation;
                        private b_2 execution;

                        public Builder c(Boolean background) { this.background = background; return this; }
                        public Builder d(c_2 currentProcessDetails) { this.currentProcessDetails = currentProcessDetails; return this; }
                        public Builder b(List<c_2> appProcessDetails) { this.appProcessDetails = appProcessDetails; return this; }
                        public Builder h(int uiOrientation) { this.uiOrientation = uiOrientation; return this; }
                        public Builder f(b_2 execution) { this.execution = execution; return this; }

                        public a_2 a() { return new a_2(this); }
                    }

                    /** Event.Application.Execution: what was running when the event happened. */
                    public static final class b_2 {
                        private final F_2.a_2 appExitInfo; // The exit info of an ANR, or null.
                        private final List<e_3> threads; // The threads, the failing one first, or null.
                        private final c_2 exception; // The exception chain, or null.
                        private final d_3 signal; // The signal.
                        private final List<a_3> binaries; // The loaded binaries.

                        private b_2(Builder b) {
                            appExitInfo = b.appExitInfo;
                            threads = copyOf(b.threads);
                            exception = b.exception;
                            signal = b.signal;
                            binaries = copyOf(b.binaries);
                        }

                        public static Builder a() { return new Builder(); }

                        public F_2.a_2 getAppExitInfo() { return appExitInfo; }
                        public List<e_3> getThreads() { return threads; }
                        public c_2 getException() { return exception; }
                        public d_3 getSignal() { return signal; }
                        public List<a_3> getBinaries() { return binaries; }

                        /** Collects the values; a() makes the b_2. */
                        public static final class Builder {
                            private F_2.a_2 appExitInfo;
                            private List<e_3> threads;
                            private c_2 exception;
                            private d_3 signal;
                            private List<a_3> binaries;

                            public Builder b(F_2.a_2 appExitInfo) { this.appExitInfo = appExitInfo; return this; }
                            public Builder f(List<e_3> threads) { this.threads = threads; return this; }
                            public Builder d(c_2 exception) { this.exception = exception; return this; }
                            public Builder e(d_3 signal) { this.signal = signal; return this; }
                            public Builder c(List<a_3> binaries) { this.binaries = binaries; return this; }

                            public b_2 a() { return new b_2(this); }
                        }

                        /** Execution.BinaryImage: a loaded binary (the app itself for a Java report). */
                        public static final class a_3 {
                            private final long baseAddress; // The load address.
                            private final long size; // The size in bytes.
                            private final String name; // The binary name (the package name).
                            private final String uuid; // The build id.

                            private a_3(Builder b) {
                                baseAddress = b.baseAddress;
                                size = b.size;
                                name = b.name;
                                uuid = b.uuid;
                            }

                            public static Builder a() { return new Builder(); }

                            public long getBaseAddress() { return baseAddress; }
                            public long getSize() { return size; }
                            public String getName() { return name; }
                            public String getUuid() { return uuid; }

                            /** Collects the values; a() makes the a_3. */
                            public static final class Builder {
                                private long baseAddress;
                                private long size;
                                private String name;
                                private String uuid;

                                public Builder b(long baseAddress) { this.baseAddress = baseAddress; return this; }
                                public Builder d(long size) { this.size = size; return this; }
                                public Builder c(String name) { this.name = name; return this; }
                                public Builder e(String uuid) { this.uuid = uuid; return this; }

                                public a_3 a() { return new a_3(this); }
                            }
                        }

                        /** Execution.Exception: one exception of the chain, with its cause nested. */
                        public static final class c_2 {
                            private final String type; // The exception class name.
                            private final String reason; // The message, or null.
                            private final List<e_3.b_3> frames; // The frames, top first.
                            private final int overflowCount; // How many causes past the chain limit were left out.
                            private final c_2 causedBy; // The cause, or null.

                            private c_2(a_3 b) {
                                type = b.type;
                                reason = b.reason;
                                frames = copyOf(b.frames);
                                overflowCount = b.overflowCount;
                                causedBy = b.causedBy;
                            }

                            public static a_3 a() { return new a_3(); }

                            public String getType() { return type; }
                            public String getReason() { return reason; }
                            public List<e_3.b_3> getFrames() { return frames; }
                            public int getOverflowCount() { return overflowCount; }
                            public c_2 getCausedBy() { return causedBy; }

                            /** Collects the values; a() makes the c_2. */
                            public static final class a_3 {
                                private String type;
                                private String reason;
                                private List<e_3.b_3> frames;
                                private int overflowCount;
                                private c_2 causedBy;

                                public a_3 f(String type) { this.type = type; return this; }
                                public a_3 e(String reason) { this.reason = reason; return this; }
                                public a_3 c(List<e_3.b_3> frames) { this.frames = frames; return this; }
                                public a_3 d(int overflowCount) { this.overflowCount = overflowCount; return this; }
                                public a_3 b(c_2 causedBy) { this.causedBy = causedBy; return this; }

                                public c_2 a() { return new c_2(this); }
                            }
                        }

                        /** Execution.Signal: the native signal of a crash ("0", "0", 0 for a Java one). */
                        public static final class d_3 {
                            private final String name; // The signal name.
                            private final String code; // The signal code.
                            private final long address; // The fault address.

                            private d_3(Builder b) {
                                name = b.name;
                                code = b.code;
                                address = b.address;
                            }

                            public static Builder a() { return new Builder(); }

                            public String getName() { return name; }
                            public String getCode() { return code; }
                            public long getAddress() { return address; }

                            /** Collects the values; a() makes the d_3. */
                            public static final class Builder {
                                private String name;
                                private String code;
                                private long address;

                                public Builder d(String name) { this.name = name; return this; }
                                public Builder c(String code) { this.code = code; return this; }
                                public Builder b(long address) { this.address = address; return this; }

                                public d_3 a() { return new d_3(this); }
                            }
                        }

                        /** Execution.Thread: a thread and its frames. */
                        public static final class e_3 {
                            private final String name; // The thread name.
                            private final int importance; // The importance (frame count) of the thread.
                            private final List<b_3> frames; // The frames, top first.

                            private e_3(Builder b) {
                                name = b.name;
                                importance = b.importance;
                                frames = copyOf(b.frames);
                            }

                            public static Builder a() { return new Builder(); }

                            public String getName() { return name; }
                            public int getImportance() { return importance; }
                            public List<b_3> getFrames() { return frames; }

                            /** Collects the values; a() makes the e_3. */
                            public static final class Builder {
                                private String name;
                                private int importance;
                                private List<b_3> frames;

                                public Builder d(String name) { this.name = name; return this; }
                                public Builder c(int importance) { this.importance = importance; return this; }
                                public Builder b(List<b_3> frames) { this.frames = frames; return this; }

                                public e_3 a() { return new e_3(this); }
                            }

                            /** Thread.Frame: one stack frame. */
                            public static final class b_3 {
                                private final int importance; // The importance of the frame (the frame count the builder passes).
                                private final long pc; // The address of a native frame, else 0.
                                private final String symbol; // Class and method name, "Class.method".
                                private final String file; // The source file name, or null.
                                private final long offset; // The line number, or 0.

                                private b_3(a_3 b) {
                                    importance = b.importance;
                                    pc = b.pc;
                                    symbol = b.symbol;
                                    file = b.file;
                                    offset = b.offset;
                                }

                                public static a_3 a() { return new a_3(); }

                                public int getImportance() { return importance; }
                                public long getPc() { return pc; }
                                public String getSymbol() { return symbol; }
                                public String getFile() { return file; }
                                public long getOffset() { return offset; }

                                /** Collects the values; a() makes the b_3. */
                                public static final class a_3 {
                                    private int importance;
                                    private long pc;
                                    private String symbol;
                                    private String file;
                                    private long offset;

                                    public a_3 c(int importance) { this.importance = importance; return this; }
                                    public a_3 e(long pc) { this.pc = pc; return this; }
                                    public a_3 f(String symbol) { this.symbol = symbol; return this; }
                                    public a_3 b(String file) { this.file = file; return this; }
                                    public a_3 d(long offset) { this.offset = offset; return this; }

                                    public b_3 a() { return new b_3(this); }
                                }
                            }
                        }
                    }

                    /** Event.Application.ProcessDetails: one process of the app (made by l4.i_2). */
                    public static final class c_2 {
                        private final String processName;
                        private final int pid;
                        private final int importance; // as ActivityManager gives it, 100 = foreground
                        private final boolean defaultProcess;

                        public c_2(String processName, int pid, int importance, boolean defaultProcess) {
                            this.processName = processName;
                            this.pid = pid;
                            this.importance = importance;
                            this.defaultProcess = defaultProcess;
                        }

                        public int b() { return importance; }
                        public int getPid() { return pid; }
                        public String getProcessName() { return processName; }
                        public boolean isDefaultProcess() { return defaultProcess; }
                    }
                }

                /** Event.Device: the device's state at an event. */
                public static final class c_2 {
                    private final Double batteryLevel; // The battery level from 0 to 1, or null.
                    private final int batteryVelocity; // 1 unplugged, 2 charging, 3 full.
                    private final boolean proximityOn; // Whether a proximity sensor is present.
                    private final int orientation; // The screen orientation.
                    private final long ramUsed; // Used RAM in bytes.
                    private final long diskUsed; // Used disk in bytes.

                    private c_2(Builder b) {
                        batteryLevel = b.batteryLevel;
                        batteryVelocity = b.batteryVelocity;
                        proximityOn = b.proximityOn;
                        orientation = b.orientation;
                        ramUsed = b.ramUsed;
                        diskUsed = b.diskUsed;
                    }

                    public static Builder a() { return new Builder(); }

                    public Double getBatteryLevel() { return batteryLevel; }
                    public int getBatteryVelocity() { return batteryVelocity; }
                    public boolean isProximityOn() { return proximityOn; }
                    public int getOrientation() { return orientation; }
                    public long getRamUsed() { return ramUsed; }
                    public long getDiskUsed() { return diskUsed; }

                    /** Collects the values; a() makes the c_2. */
                    public static final class Builder {
                        private Double batteryLevel;
                        private int batteryVelocity;
                        private boolean proximityOn;
                        private int orientation;
                        private long ramUsed;
                        private long diskUsed;

                        public Builder b(Double batteryLevel) { this.batteryLevel = batteryLevel; return this; }
                        public Builder c(int batteryVelocity) { this.batteryVelocity = batteryVelocity; return this; }
                        public Builder f(boolean proximityOn) { this.proximityOn = proximityOn; return this; }
                        public Builder e(int orientation) { this.orientation = orientation; return this; }
                        public Builder g(long ramUsed) { this.ramUsed = ramUsed; return this; }
                        public Builder d(long diskUsed) { this.diskUsed = diskUsed; return this; }

                        public c_2 a() { return new c_2(this); }
                    }
                }
            }
        }

    /** An unmodifiable copy of the list, or null for null. */
    private static <T> List<T> copyOf(List<T> list) {
        return list == null ? null : Collections.unmodifiableList(new ArrayList<>(list));
    }
}
