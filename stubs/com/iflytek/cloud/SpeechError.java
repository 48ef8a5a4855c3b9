// Stand-in for iFlytek's SpeechError (com.iflytek.cloud): an error code (10118 = no speech heard).
package com.iflytek.cloud;

public class SpeechError {
    private final int mErrorCode;

    public SpeechError(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
