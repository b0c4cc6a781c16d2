package com.aldelin.rtc.sdk.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The media server may answer with its media sections in another order than the offer (audio
 * first); WebRTC needs them in the offer's order.
 */
public class SdpUtils {

    /**
     * Returns the answer with its m-sections reordered to follow the kinds (audio, video, ...) in
     * the order the offer lists them. An answer with sections of kinds the offer lacks, or a null
     * one, is returned as is.
     */
    public static String convertAnswerSdp(String offerSdp, String answerSdp) {
        if (offerSdp == null || answerSdp == null) {
            return answerSdp;
        }
        String nl = answerSdp.contains("\r\n") ? "\r\n" : "\n";
        List<String> offer = sections(offerSdp);
        List<String> answer = sections(answerSdp);
        if (offer.size() != answer.size()) {
            return answerSdp;
        }
        StringBuilder out = new StringBuilder(answer.get(0));
        List<String> left = new ArrayList<>(answer.subList(1, answer.size()));
        for (String section : offer.subList(1, offer.size())) {
            String kind = kind(section);
            String match = null;
            for (String candidate : left) {
                if (kind(candidate).equals(kind)) {
                    match = candidate;
                    break;
                }
            }
            if (match == null) {
                return answerSdp;
            }
            left.remove(match);
            out.append(match);
        }
        String result = out.toString();
        return result.endsWith(nl) ? result : result + nl;
    }

    /** The session part, then each section from its "m=" line on, with line ends kept. */
    private static List<String> sections(String sdp) {
        List<String> list = new ArrayList<>();
        int start = 0;
        int at;
        while ((at = sdp.indexOf("\nm=", start)) >= 0) {
            list.add(sdp.substring(start, at + 1));
            start = at + 1;
        }
        list.add(sdp.substring(start));
        return list;
    }

    private static String kind(String section) {
        int space = section.indexOf(' ');
        return space < 0 ? section : section.substring(2, space);
    }
}
