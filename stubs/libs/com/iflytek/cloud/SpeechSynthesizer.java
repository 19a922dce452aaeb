// Stand-in for the speech SDK's synthesizer (com.iflytek.cloud.SpeechSynthesizer): speaks through Android's TextToSpeech.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Map;

// Call from the main thread; every listener call arrives on the main looper.
public class SpeechSynthesizer {
    private static SpeechSynthesizer instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private final Map<String, SynthesizerListener> listeners = new HashMap<>();
    private final TextToSpeech tts;
    private Integer initCode; // null until the engine's init ends, then 0 or its error code
    private String pendingText;
    private SynthesizerListener pendingListener;
    private int nextId;

    private SpeechSynthesizer(Context context, final InitListener initListener) {
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(final int status) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        initCode = status;
                        if (initListener != null) {
                            initListener.onInit(status);
                        }
                        // text given before init is spoken now, with the parameters set in onInit
                        if (status == TextToSpeech.SUCCESS && pendingText != null) {
                            speak(pendingText, pendingListener);
                        }
                        pendingText = null;
                        pendingListener = null;
                    }
                });
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(final String utteranceId) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        SynthesizerListener listener = listeners.get(utteranceId);
                        if (listener != null) {
                            listener.onSpeakBegin();
                        }
                    }
                });
            }

            @Override
            public void onDone(String utteranceId) {
                complete(utteranceId, null);
            }

            @Override
            public void onError(String utteranceId) {
                complete(utteranceId, new SpeechError("synthesis failed"));
            }
        });
    }

    // onInit runs on the main looper after this returns: code 0, or the engine's error code
    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        instance = new SpeechSynthesizer(context, listener);
        return instance;
    }

    public static SpeechSynthesizer getSynthesizer() {
        return instance;
    }

    // "speed" (0-100, 50 = normal) goes to the engine at once, "volume" (0-100) with each text; others are kept
    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        if ("speed".equals(key) && value != null) {
            tts.setSpeechRate(Integer.parseInt(value) / 50f);
        }
        return true;
    }

    // 0 when the text is spoken or waits for the engine's init; else an error code
    public int startSpeaking(String text, SynthesizerListener listener) {
        if (initCode == null) {
            pendingText = text;
            pendingListener = listener;
            return 0;
        }
        return initCode != TextToSpeech.SUCCESS ? initCode : speak(text, listener);
    }

    public boolean isSpeaking() {
        return tts.isSpeaking();
    }

    public void stopSpeaking() {
        pendingText = null;
        pendingListener = null;
        listeners.clear(); // a stopped text gets no more callbacks
        tts.stop();
    }

    public void destroy() {
        stopSpeaking();
        tts.shutdown();
        if (instance == this) {
            instance = null;
        }
    }

    private int speak(String text, SynthesizerListener listener) {
        String utteranceId = "utterance" + (++nextId);
        listeners.put(utteranceId, listener);
        Bundle params = new Bundle();
        String volume = parameters.get("volume");
        if (volume != null) {
            params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, Integer.parseInt(volume) / 100f);
        }
        int result = tts.speak(text, TextToSpeech.QUEUE_FLUSH, params, utteranceId);
        if (result != TextToSpeech.SUCCESS) {
            listeners.remove(utteranceId);
        }
        return result;
    }

    // onCompleted once per utterance, on the main looper
    private void complete(final String utteranceId, final SpeechError error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                SynthesizerListener listener = listeners.remove(utteranceId);
                if (listener != null) {
                    listener.onCompleted(error);
                }
            }
        });
    }
}
