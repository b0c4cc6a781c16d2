package com.aldelin.appcloud.track.util;

import com.aldelin.appcloud.trace.utils.LocLog;

/**
 * The track SDK's log: the same switches and output as {@link LocLog}.
 */
public class TraceLog extends LocLog {
}
