/*
 * Records microphone audio in one of two modes chosen by getInstance: AMR through MediaRecorder,
 * or 16 kHz 16-bit mono PCM through AudioRecord, written into a WAV file. Calls go in the order
 * setOutputFile, prepare, start, stop, release. prepare reserves 44 empty bytes for the header.
 * start launches a thread that appends PCM after them and counts dataSize, and stop ends that
 * thread and fills in the header with the final count. IOExceptions in prepare are only printed.
 */
package com.cyvovik.frame.function.record.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 录音：compressed=false 时用 AudioRecord 录 16 位单声道 PCM，写成 WAV 文件；
 * compressed=true 时用 MediaRecorder 录 AMR
 */
public class ExtAudioRecorder {
    /**
     * Sample rate in Hz. With one 2-byte mono sample per frame this is 32000 bytes per second, so
     * RATE / 5 = 3200 bytes is 100 ms of audio.
     */
    private static final int RATE = 16000;
    private boolean compressed;
    private String filePath;
    private AudioRecord audioRecord;
    private MediaRecorder mediaRecorder;
    private RandomAccessFile wavFile;
    private Thread readThread;
    /**
     * Volatile because stop clears it on the caller's thread while the reader thread polls it.
     */
    private volatile boolean recording;
    /**
     * Bytes of PCM written after the header. The reader thread updates it, and stop reads it only
     * after join, so the header gets the final count.
     */
    private int dataSize;

    public static ExtAudioRecorder getInstance(Boolean compressed) {
        ExtAudioRecorder recorder = new ExtAudioRecorder();
        // Unboxing means a null argument throws NullPointerException here.
        recorder.compressed = compressed;
        return recorder;
    }

    public void setOutputFile(String filePath) {
        this.filePath = filePath;
    }

    public void prepare() {
        try {
            if (compressed) {
                mediaRecorder = new MediaRecorder();
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                mediaRecorder.setOutputFile(filePath);
                mediaRecorder.prepare();
                return;
            }
            // The buffer is the larger of the device minimum and 3200 bytes, so it holds at least
            // one full read of the thread's buffer.
            int bufferSize = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), RATE / 5);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            wavFile = new RandomAccessFile(filePath, "rw");
            // Truncating drops any older file at the same path. The 44 zero bytes hold the place
            // of the WAV header that stop writes.
            wavFile.setLength(0);
            wavFile.write(new byte[44]);
            dataSize = 0;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void start() {
        if (compressed) {
            mediaRecorder.start();
            return;
        }
        audioRecord.startRecording();
        recording = true;
        readThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each read asks for up to 100 ms of audio. Zero or negative results, which are
                // error codes, are skipped.
                byte[] buffer = new byte[RATE / 5];
                while (recording) {
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    try {
                        if (read > 0) {
                            wavFile.write(buffer, 0, read);
                            dataSize += read;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A write failure ends the thread early, so dataSize stops at the bytes
                        // already written.
                        return;
                    }
                }
            }
        });
        readThread.start();
    }

    public void stop() {
        if (compressed) {
            mediaRecorder.stop();
            return;
        }
        recording = false;
        try {
            // Joining first lets the reader's last write and its dataSize update finish before the
            // header is written over the file's start.
            readThread.join();
            audioRecord.stop();
            // WAV 头：RIFF、fmt（PCM 16 位单声道）、data 长度
            wavFile.seek(0);
            wavFile.writeBytes("RIFF");
            // WAV fields are little-endian while RandomAccessFile writes big-endian, hence
            // reverseBytes. The RIFF size is the 36 header bytes after this field plus the data;
            // one second of audio gives 32000 + 36 = 32036.
            wavFile.writeInt(Integer.reverseBytes(36 + dataSize));
            wavFile.writeBytes("WAVEfmt ");
            wavFile.writeInt(Integer.reverseBytes(16));
            // Audio format 1 is PCM, followed by a channel count of 1.
            wavFile.writeShort(Short.reverseBytes((short) 1));
            wavFile.writeShort(Short.reverseBytes((short) 1));
            wavFile.writeInt(Integer.reverseBytes(RATE));
            // Byte rate RATE * 2 = 32000 and block align 2 both follow from one 2-byte sample per
            // frame.
            wavFile.writeInt(Integer.reverseBytes(RATE * 2));
            wavFile.writeShort(Short.reverseBytes((short) 2));
            wavFile.writeShort(Short.reverseBytes((short) 16));
            wavFile.writeBytes("data");
            wavFile.writeInt(Integer.reverseBytes(dataSize));
            wavFile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        // Only one of the two recorders is created, depending on the mode, so each is checked for
        // null.
        if (audioRecord != null) {
            audioRecord.release();
        }
        if (mediaRecorder != null) {
            mediaRecorder.release();
        }
    }
}
