/*
 * Fills the static PreloadData.entries from the raw host list as a background AsyncTask that
 * returns no result.
 */
package preload;

import android.content.Context;
import android.os.AsyncTask;

import com.GalvoTia.depremverileri.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/** Reads the host list (res/raw/adblock_hosts, one host a line) into PreloadData.entries, off the main thread. */
public final class PreloadTask extends AsyncTask<Void, Void, Void> {
    private final Context context;

    public PreloadTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // A read error ends the loop and is swallowed, so the hosts read so far stay in the set.
        // The reader is closed either way.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.adblock_hosts), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank lines are skipped and duplicates collapse in the set. Lowercasing with
                // Locale.ROOT keeps the stored hosts the same whatever the device locale is.
                if (!line.trim().isEmpty()) {
                    PreloadData.entries.add(line.trim().toLowerCase(Locale.ROOT));
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
