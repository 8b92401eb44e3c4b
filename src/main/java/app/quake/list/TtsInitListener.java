package app.quake.list;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Sets the TTS language, and marks the engine ready, once the engine has initialised.
 */
public final class TtsInitListener implements TextToSpeech.OnInitListener {

    public final SearchResultAdapter host;

    public TtsInitListener(SearchResultAdapter host) {
        this.host = host;
    }

    @Override
    public final void onInit(int status) {
        // -1 is TextToSpeech.ERROR. On failure the engine is left without a language.
        if (status == -1) return;

        // Language definition occurs only after the engine initializes.
        host.tts.setLanguage(new Locale(host.language.split("-")[0], host.country.toUpperCase()));
        host.ttsReady = Boolean.TRUE;
    }
}
