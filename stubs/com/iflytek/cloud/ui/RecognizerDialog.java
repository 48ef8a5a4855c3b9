// Stand-in for iFlytek's RecognizerDialog (com.iflytek.cloud.ui): a plain speech service, no microphone.
// show() "hears" the phrase in the system property iflytek.phrase and answers on the main thread as
// dictation does: the phrase (isLast false), then an empty last result; no phrase gives error 10118.
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONObject;

public class RecognizerDialog {
    private RecognizerDialogListener mListener;

    /**
     * In this stub the init listener is never called; iFlytek's dialog reports its setup through
     * onInit, with 0 on success.
     */
    public RecognizerDialog(Context context, InitListener initListener) {
    }

    /**
     * In this stub parameters are dropped; in iFlytek's SDK they set language, accent and result
     * format.
     */
    public void setParameter(String key, String value) {
    }

    public void setListener(RecognizerDialogListener listener) {
        mListener = listener;
    }

    public void show() {
        final RecognizerDialogListener listener = mListener;
        final String phrase = System.getProperty("iflytek.phrase", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (phrase.isEmpty()) {
                    listener.onError(new SpeechError(10118));
                    return;
                }
                listener.onResult(new RecognizerResult(
                        "{\"ws\":[{\"cw\":[{\"w\":" + JSONObject.quote(phrase) + "}]}]}"), false);
                listener.onResult(new RecognizerResult("{\"ws\":[]}"), true);
            }
        });
    }

    public void dismiss() {
    }
}
