package com.calvimex.android.audio.recorder.engine.mp3;

import com.calvimex.android.audio.recorder.engine.PcmAudioRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import de.sciss.jump3r.mp3.BRHist;
import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.GetAudio;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Parse;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

/** 以MP3格式录音：边录边用LAME（jump3r，纯Java）编码为单声道32kbps */
public class MP3Recorder extends PcmAudioRecorder {

    private static final int BIT_RATE = 32;
    private static final int QUALITY = 5;

    private Lame mLame;
    private LameGlobalFlags mFlags;
    private OutputStream mOut;
    private byte[] mMp3Buffer = new byte[8192];

    @Override
    protected void open(File file) throws IOException {
        mLame = new Lame();
        GainAnalysis gainAnalysis = new GainAnalysis();
        BitStream bitStream = new BitStream();
        Presets presets = new Presets();
        QuantizePVT quantizePVT = new QuantizePVT();
        Quantize quantize = new Quantize();
        VBRTag vbrTag = new VBRTag();
        Version version = new Version();
        ID3Tag id3Tag = new ID3Tag();
        Reservoir reservoir = new Reservoir();
        Takehiro takehiro = new Takehiro();
        Parse parse = new Parse();
        MPGLib mpgLib = new MPGLib();
        Interface mpgInterface = new Interface();
        Common common = new Common();
        mLame.setModules(gainAnalysis, bitStream, presets, quantizePVT, quantize, vbrTag, version, id3Tag, mpgLib);
        bitStream.setModules(gainAnalysis, mpgLib, version, vbrTag);
        id3Tag.setModules(bitStream, version);
        presets.setModules(mLame);
        quantize.setModules(bitStream, reservoir, quantizePVT, takehiro);
        quantizePVT.setModules(takehiro, reservoir, mLame.enc.psy);
        reservoir.setModules(bitStream);
        takehiro.setModules(quantizePVT);
        vbrTag.setModules(mLame, bitStream, version);
        new GetAudio().setModules(parse, mpgLib);
        parse.setModules(version, id3Tag, presets);
        mpgLib.setModules(mpgInterface, common);
        mpgInterface.setModules(vbrTag, common);

        mFlags = mLame.lame_init();
        mFlags.num_channels = 1;
        mFlags.in_samplerate = SAMPLE_RATE;
        mFlags.out_samplerate = SAMPLE_RATE;
        mFlags.mode = MPEGMode.MONO;
        mFlags.brate = BIT_RATE;
        mFlags.quality = QUALITY;
        id3Tag.id3tag_init(mFlags);
        mFlags.write_id3tag_automatic = false;
        if (mLame.lame_init_params(mFlags) < 0) {
            throw new IOException("LAME rejected the settings");
        }
        mOut = new FileOutputStream(file);
    }

    @Override
    protected void write(short[] samples, int count) throws IOException {
        int[] pcm = new int[count];
        for (int i = 0; i < count; i++) {
            pcm[i] = samples[i] << 16;
        }
        int needed = count * 5 / 4 + 7200;
        if (mMp3Buffer.length < needed) {
            mMp3Buffer = new byte[needed];
        }
        int size = mLame.lame_encode_buffer_int(mFlags, pcm, pcm, count, mMp3Buffer, 0, mMp3Buffer.length);
        if (size < 0) {
            throw new IOException("MP3 encoding failed: " + size);
        }
        mOut.write(mMp3Buffer, 0, size);
    }

    @Override
    protected void close() throws IOException {
        try {
            int size = mLame.lame_encode_flush(mFlags, mMp3Buffer, 0, mMp3Buffer.length);
            if (size > 0) {
                mOut.write(mMp3Buffer, 0, size);
            }
            mLame.lame_close(mFlags);
        } finally {
            mOut.close();
        }
    }
}
