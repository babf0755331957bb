/*
 * launch checks the link on the calling thread, then a background thread runs download. download
 * streams the response into update.apk.part and renames it over update.apk only once the whole
 * body has arrived. The result goes back to the UI thread: on success install opens the system
 * installer, on failure an error message is shown. The activity given to the constructor is held
 * for the whole download and supplies the storage folders, the messages and the installer start.
 */
package startup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.util.MessageHelper;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * In-app update: downloads the APK at the given URL on a background thread into the app's own storage
 * and hands the file to the system package installer.
 */
public class StartupLauncher {
    private static final String TAG = "StartupLauncher";
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
    private static final String APK_NAME = "update.apk";

    private final Activity activity;
    private final OkHttpClient client = new OkHttpClient();

    public StartupLauncher(Activity activity) {
        this.activity = activity;
    }

    public void launch(final String url) {
        if (url == null || url.trim().isEmpty()) {
            new MessageHelper(activity).showError("Link de atualização inválido");
            return;
        }
        new MessageHelper(activity).showInfo("Baixando atualização...");
        // The blocking network and file IO must stay off the main thread. Naming the thread
        // "apk-download" makes it easy to find in logs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File apk = download(url.trim());
                    // install starts an activity and shows messages, so it is posted to the UI
                    // thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            install(apk);
                        }
                    });
                } catch (final IOException e) {
                    Log.e(TAG, "download failed: " + url, e);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // e is final so the inner Runnable can capture it. The message carries
                            // the IOException text, e.g. "HTTP 404" from download.
                            new MessageHelper(activity).showError("Falha ao baixar a atualização: " + e.getMessage());
                        }
                    });
                }
            }
        }, "apk-download").start();
    }

    private File download(String url) throws IOException {
        // The app's own Downloads folder on external storage. getExternalFilesDir returns null
        // when that storage is unavailable, and then internal storage is used.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) dir = activity.getFilesDir();
        // If a missing folder cannot be created, the IOException goes back to launch, which
        // reports it like a failed download.
        if (!dir.exists() && !dir.mkdirs()) throw new IOException("Não foi possível criar " + dir);
        File target = new File(dir, APK_NAME);
        // The body is written to a separate .part file, so an earlier complete update.apk stays
        // intact until a new one has fully arrived.
        File partial = new File(dir, APK_NAME + ".part");

        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the response and frees its connection on both the success path
        // and the error path.
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            // Any non-2xx status becomes an IOException such as "HTTP 500", and nothing is
            // written.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(partial)) {
                // A 16 KiB copy buffer. read returns -1 only at the end of the stream, which ends
                // the loop.
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        }
        // File.renameTo does not reliably replace an existing file, so the old APK is deleted
        // first. If either step fails, an IOException is thrown and the .part file is left behind.
        if (target.exists() && !target.delete()) throw new IOException("Não foi possível substituir " + target);
        if (!partial.renameTo(target)) throw new IOException("Não foi possível salvar " + target);
        return target;
    }

    private void install(File apk) {
        // There is no FileProvider: the installer gets a file:// Uri, which the default VM policy of
        // Android 7+ refuses to let leave the app.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // The file is made readable by every user, so that the installer, which runs as another
        // app, can open it inside this app's storage.
        apk.setReadable(true, false);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), APK_MIME_TYPE);
        // FLAG_ACTIVITY_NEW_TASK starts the installer in its own task. The read-grant flag is
        // added alongside it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "installer not started", e);
            new MessageHelper(activity).showError("Não foi possível abrir o instalador");
        }
    }
}
