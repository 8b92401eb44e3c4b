package common;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.GalvoTia.depremverileri.R;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The update button's direct download: fetches the APK off the main thread, then hands it to the
 * package installer through the app's FileProvider; a failed download shows an error toast.
 */
public class UpdateDownloadTask {
    public static final String APK_TYPE = "application/vnd.android.package-archive";

    private final Context context;

    public UpdateDownloadTask(Context context) {
        this.context = context.getApplicationContext();
    }

    public void execute(final String url) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            File apk = download(url);
            main.post(() -> {
                if (apk == null) {
                    Toasty.error(context, context.getString(R.string.guncelleme_indirilemedi), Toast.LENGTH_LONG).show();
                    return;
                }
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk), APK_TYPE);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(install);
            });
        }).start();
    }

    /** The APK in the app's downloads folder (the cache when there is none), or null on failure. */
    private File download(String url) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File apk = new File(dir != null ? dir : context.getCacheDir(), url.substring(url.lastIndexOf('/') + 1));
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                return null;
            }
            try (InputStream in = response.body().byteStream()) {
                Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return apk;
        } catch (Exception e) {
            return null;
        }
    }
}
