/* Stand-in for IdealRecorder (tech.oom.idealrecorder): not served by the registry. Own code, only the members the app calls; it really records PCM with the platform AudioRecord and saves a WAV file. */
package tech.oom.idealrecorder;

/** Recording events, all on the main thread. */
public abstract class StatusListener {
    public void onStartRecording() {
    }

    public void onRecordData(short[] data, int length) {
    }

    public void onVoiceVolume(int volume) {
    }

    public void onRecordError(int code, String errorMsg) {
    }

    public void onFileSaveFailed(String error) {
    }

    public void onFileSaveSuccess(String fileUri) {
    }

    public void onRecordedAllData(byte[] arr) {
    }

    public void onStopRecording() {
    }
}
