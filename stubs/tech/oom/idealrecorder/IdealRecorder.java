/* Stand-in for IdealRecorder (tech.oom.idealrecorder): not served by the registry. Own code, only the members the app calls; it really records PCM with the platform AudioRecord and saves a WAV file. */
package tech.oom.idealrecorder;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class IdealRecorder {
    public static final int ERROR_NO_PERMISSION = 1;
    public static final int ERROR_INIT_FAILED = 2;
    public static final int ERROR_READ_FAILED = 3;

    private static final IdealRecorder INSTANCE = new IdealRecorder();

    /** Microphone source, sample rate, channel mask and sample format (the AudioFormat constants). */
    public static class RecordConfig {
        int audioSource = MediaRecorder.AudioSource.MIC;
        int sampleRate = 16000;
        int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

        public RecordConfig() {
        }

        public RecordConfig setAudioSource(int audioSource) {
            this.audioSource = audioSource;
            return this;
        }

        public RecordConfig setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public RecordConfig setChannelConfig(int channelConfig) {
            this.channelConfig = channelConfig;
            return this;
        }

        public RecordConfig setAudioFormat(int audioFormat) {
            this.audioFormat = audioFormat;
            return this;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private RecordConfig config = new RecordConfig();
    private String recordFilePath;
    private long maxRecordTime = 6000;
    private long volumeInterval = 200;
    private StatusListener listener;
    private volatile boolean recording;
    private Thread thread;

    public static IdealRecorder getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public IdealRecorder setRecordFilePath(String path) {
        this.recordFilePath = path;
        return this;
    }

    public IdealRecorder setRecordConfig(RecordConfig config) {
        if (config != null) {
            this.config = config;
        }
        return this;
    }

    public IdealRecorder setMaxRecordTime(long millis) {
        this.maxRecordTime = millis;
        return this;
    }

    public IdealRecorder setVolumeInterval(long millis) {
        this.volumeInterval = Math.max(100, millis);
        return this;
    }

    public IdealRecorder setStatusListener(StatusListener listener) {
        this.listener = listener;
        return this;
    }

    private void emit(java.util.function.Consumer<StatusListener> event) {
        StatusListener l = listener;
        if (l != null) {
            main.post(() -> event.accept(l));
        }
    }

    /** Starts recording on a worker thread; false (and onRecordError) when it can't. */
    public boolean start() {
        if (recording) {
            return false;
        }
        if (context == null || context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            emit(l -> l.onRecordError(ERROR_NO_PERMISSION, "no RECORD_AUDIO permission"));
            return false;
        }
        RecordConfig c = config;
        int minBuffer = AudioRecord.getMinBufferSize(c.sampleRate, c.channelConfig, c.audioFormat);
        int bufferSize = Math.max(minBuffer, c.sampleRate / 10 * 2);
        AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(c.audioSource, c.sampleRate, c.channelConfig, c.audioFormat, bufferSize);
        } catch (RuntimeException e) {
            emit(l -> l.onRecordError(ERROR_INIT_FAILED, String.valueOf(e.getMessage())));
            return false;
        }
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            emit(l -> l.onRecordError(ERROR_INIT_FAILED, "AudioRecord not initialized"));
            return false;
        }
        recording = true;
        String path = recordFilePath;
        long maxTime = maxRecordTime;
        thread = new Thread(() -> record(audioRecord, c, bufferSize, path, maxTime), "ideal-recorder");
        thread.start();
        return true;
    }

    public void stop() {
        recording = false;
    }

    private void record(AudioRecord audioRecord, RecordConfig c, int bufferSize, String path, long maxTime) {
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        short[] buffer = new short[bufferSize / 2];
        long started = SystemClock.elapsedRealtime();
        long lastVolume = 0;
        long frames = 0;
        long wallStart = System.nanoTime();
        try {
            audioRecord.startRecording();
            emit(StatusListener::onStartRecording);
            while (recording && SystemClock.elapsedRealtime() - started < maxTime) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read < 0) {
                    emit(l -> l.onRecordError(ERROR_READ_FAILED, "read error " + read));
                    break;
                }
                ByteBuffer bytes = ByteBuffer.allocate(read * 2).order(ByteOrder.LITTLE_ENDIAN);
                long sum = 0;
                for (int i = 0; i < read; i++) {
                    bytes.putShort(buffer[i]);
                    sum += (long) buffer[i] * buffer[i];
                }
                pcm.write(bytes.array(), 0, read * 2);
                short[] chunk = java.util.Arrays.copyOf(buffer, read);
                emit(l -> l.onRecordData(chunk, read));
                long now = SystemClock.elapsedRealtime();
                if (read > 0 && now - lastVolume >= volumeInterval) {
                    lastVolume = now;
                    double rms = Math.sqrt(sum / (double) read);
                    int volume = rms > 0 ? (int) (20 * Math.log10(rms)) : 0;
                    emit(l -> l.onVoiceVolume(volume));
                }
                // a device's read blocks until its samples are heard: the reads keep that pace
                frames += read;
                long ahead = frames * 1000 / (c.sampleRate * (c.channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1))
                        - (System.nanoTime() - wallStart) / 1_000_000;
                if (read == 0) {
                    SystemClock.sleep(10);
                } else if (ahead > 0) {
                    try {
                        Thread.sleep(ahead);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        } catch (RuntimeException e) {
            emit(l -> l.onRecordError(ERROR_READ_FAILED, String.valueOf(e.getMessage())));
        } finally {
            recording = false;
            try {
                audioRecord.stop();
            } catch (RuntimeException ignored) {
            }
            audioRecord.release();
        }
        byte[] data = pcm.toByteArray();
        if (path != null) {
            new java.io.File(path).getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(path)) {
                int channels = c.channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
                out.write(wavHeader(data.length, c.sampleRate, channels));
                out.write(data);
                emit(l -> l.onFileSaveSuccess(path));
            } catch (IOException e) {
                emit(l -> l.onFileSaveFailed(String.valueOf(e.getMessage())));
            }
        }
        emit(l -> l.onRecordedAllData(data));
        emit(StatusListener::onStopRecording);
    }

    /** A 44-byte RIFF/WAVE header for 16-bit PCM. */
    private static byte[] wavHeader(int dataLength, int sampleRate, int channels) {
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels);
        b.putInt(sampleRate).putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16);
        b.put("data".getBytes()).putInt(dataLength);
        return b.array();
    }
}
