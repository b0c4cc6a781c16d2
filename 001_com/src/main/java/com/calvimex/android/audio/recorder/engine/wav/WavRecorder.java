package com.calvimex.android.audio.recorder.engine.wav;

import com.calvimex.android.audio.recorder.engine.PcmAudioRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/** 以WAV格式录音：16位单声道PCM，文件头在结束时写入长度 */
public class WavRecorder extends PcmAudioRecorder {

    private static final int HEADER_SIZE = 44;

    private RandomAccessFile mFile;
    private long mDataSize;

    @Override
    protected void open(File file) throws IOException {
        mFile = new RandomAccessFile(file, "rw");
        mFile.setLength(0);
        mFile.write(new byte[HEADER_SIZE]);
        mDataSize = 0;
    }

    @Override
    protected void write(short[] samples, int count) throws IOException {
        byte[] bytes = new byte[count * 2];
        for (int i = 0; i < count; i++) {
            bytes[2 * i] = (byte) samples[i];
            bytes[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        mFile.write(bytes);
        mDataSize += bytes.length;
    }

    @Override
    protected void close() throws IOException {
        mFile.seek(0);
        mFile.writeBytes("RIFF");
        writeInt((int) (36 + mDataSize));
        mFile.writeBytes("WAVEfmt ");
        writeInt(16);
        writeShort(1); // PCM
        writeShort(1); // mono
        writeInt(SAMPLE_RATE);
        writeInt(SAMPLE_RATE * 2); // bytes per second
        writeShort(2); // bytes per frame
        writeShort(16); // bits per sample
        mFile.writeBytes("data");
        writeInt((int) mDataSize);
        mFile.close();
    }

    private void writeInt(int value) throws IOException {
        mFile.write(new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)});
    }

    private void writeShort(int value) throws IOException {
        mFile.write(new byte[]{(byte) value, (byte) (value >> 8)});
    }
}
