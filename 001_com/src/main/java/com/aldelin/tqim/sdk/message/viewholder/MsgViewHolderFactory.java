package com.aldelin.tqim.sdk.message.viewholder;

import com.aldelin.tqim.sdk.message.attachment.AudioAttachment;
import com.aldelin.tqim.sdk.message.attachment.FileAttachment;
import com.aldelin.tqim.sdk.message.attachment.ImageAttachment;
import com.aldelin.tqim.sdk.message.attachment.MsgAttachment;
import com.aldelin.tqim.sdk.message.attachment.VideoAttachment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.openim.android.sdk.models.Message;

/**
 * Which row (view holder class) shows a message: by the attachment class of its content type,
 * by the custom type of a custom message, or a built-in default.
 */
public final class MsgViewHolderFactory {
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> ATTACH = new HashMap<>();
    private static final Map<Integer, Class<? extends MsgViewHolderBase>> CUSTOM = new HashMap<>();
    private static final List<Class<? extends MsgViewHolderBase>> TYPES = new ArrayList<>();

    static {
        register(ImageAttachment.class, MsgViewHolderPicture.class);
        register(VideoAttachment.class, MsgViewHolderPicture.class);
        register(AudioAttachment.class, MsgViewHolderAudio.class);
    }

    private MsgViewHolderFactory() {
    }

    public static void register(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        ATTACH.put(attach, viewHolder);
    }

    public static void registerCustom(Integer customType, Class<? extends MsgViewHolderBase> viewHolder) {
        CUSTOM.put(customType, viewHolder);
    }

    public static Class<? extends MsgViewHolderBase> getViewHolderByType(Message message) {
        int type = message.getContentType();
        if (type == 111 || type >= 1000) {
            return MsgViewHolderTip.class;
        }
        Class<? extends MsgViewHolderBase> holder = null;
        if (type == 110 && message.getCustomElem() != null) {
            holder = CUSTOM.get(message.getCustomElem().getCustomType());
        } else if (type == 102) {
            holder = ATTACH.get(ImageAttachment.class);
        } else if (type == 103) {
            holder = ATTACH.get(AudioAttachment.class);
        } else if (type == 104) {
            holder = ATTACH.get(VideoAttachment.class);
        } else if (type == 105) {
            holder = ATTACH.get(FileAttachment.class);
        }
        return holder != null ? holder : MsgViewHolderText.class;
    }

    /** A stable view type number for the holder class. */
    public static int getViewType(Message message) {
        Class<? extends MsgViewHolderBase> holder = getViewHolderByType(message);
        int index = TYPES.indexOf(holder);
        if (index < 0) {
            TYPES.add(holder);
            index = TYPES.size() - 1;
        }
        return index;
    }

    public static Class<? extends MsgViewHolderBase> getViewHolderClass(int viewType) {
        return TYPES.get(viewType);
    }
}
