// Stand-in for the speech SDK's error (com.iflytek.cloud.SpeechError): the app uses it only as a parameter type.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    public SpeechError(String message) {
        super(message);
    }
}
