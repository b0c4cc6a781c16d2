package com.aldelin.appcloud.track;

import android.content.Context;

import com.aldelin.appcloud.track.db.FenceDao;
import com.aldelin.appcloud.track.db.TraceDao;
import com.aldelin.appcloud.track.db.TraceTaskDao;
import com.aldelin.appcloud.track.model.TraceTaskData;
import com.aldelin.appcloud.track.sdk.TraceManagerImpl;
import com.aldelin.appcloud.track.util.Check;
import com.aldelin.appcloud.track.util.TraceLog;

import java.util.List;

/***
 * 类描述：异常轨迹任务补齐，取异常的轨迹来补上结束时间
 */
public class ExceptTraceTaskPolish {

    /**
     * 补齐异常中断的轨迹任务
     */
    public static void polishTaskData(Context context) {
        // Closes every task left unfinished. Its end time comes from its last stored trace point,
        // or from its start time when it has none.
        TraceLog.d("polishTaskData", "polishTaskData");
        if (context == null) {
            return;
        }
        Integer[] ids = null;
        try {
            List<TraceTaskData> exceptionTraceTaskEntities = TraceTaskDao.getInstance(context).getExceptionalTraceTasks();
            if (Check.isEmpty(exceptionTraceTaskEntities)) {
                return;
            }
            // Ids are gathered before any update, so if an error occurs part way the catch can
            // reset the upload status of all of them.
            ids = new Integer[exceptionTraceTaskEntities.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = exceptionTraceTaskEntities.get(i)._id;
            }
            for (TraceTaskData exceptionTraceTaskEntity : exceptionTraceTaskEntities) {
                //异常后补救的轨迹时间
                long endTime = TraceDao.getInstance(context).getTraceTaskEndTime(exceptionTraceTaskEntity.getTaskId());
                TraceLog.d("sun", "补齐的结束时间：" + endTime);
                // With no stored point, end time equals start time and the task has zero length.
                if (endTime <= 0) {//数据库里没有补救的轨迹
                    exceptionTraceTaskEntity.setEndTime(exceptionTraceTaskEntity.getStartTime());
                } else {//使用轨迹上的结束时间作为结束时间
                    exceptionTraceTaskEntity.setEndTime(endTime);
                }
                exceptionTraceTaskEntity.setStatus(1);
                // Must come after setEndTime, because the branch without a fence computes effect
                // time as end minus start.
                polishOtherData(context, exceptionTraceTaskEntity);
                TraceTaskDao.getInstance(context).update(exceptionTraceTaskEntity);

            }
        } catch (Exception e) {
            if (!Check.isEmpty(ids)) {
                // Resets upload status to "0" for every exceptional task, including ones already
                // updated in this loop. This uses the manager's context, not the argument.
                TraceTaskDao.getInstance(TraceManagerImpl.getInstance().getContext()).updateUploadStatus("0",ids);
            }
            e.printStackTrace();
        }
    }

    /**
     * Fills distance and steps from the in-memory counters. Without a "tracker" fence, the effect
     * values equal the totals, e.g. start 1000 and end 61000 give an effect time of 60000. With a
     * fence, the fence-filtered values are used. The counters are removed last, so they must be
     * read before that.
     */
    private static void polishOtherData(Context context, TraceTaskData exceptionTraceTaskEntity) {
        if (exceptionTraceTaskEntity == null || context == null) {
            return;
        }
        String taskId = exceptionTraceTaskEntity.getTaskId();
        exceptionTraceTaskEntity.setDistance(TraceManagerImpl.getInstance().getDistance(taskId));
        exceptionTraceTaskEntity.setStepNum(TraceManagerImpl.getInstance().getSteps(taskId));
        if (!FenceDao.getInstance(context).hasRuleTypeFence("tracker")) {
            exceptionTraceTaskEntity.setEffectDistance(exceptionTraceTaskEntity.getDistance());
            exceptionTraceTaskEntity.setEffectStepNum(exceptionTraceTaskEntity.getStepNum());
            exceptionTraceTaskEntity.setEffectTimelen(exceptionTraceTaskEntity.getEndTime() - exceptionTraceTaskEntity.getStartTime());
        } else {
            exceptionTraceTaskEntity.setEffectDistance(TraceManagerImpl.getInstance().getEffectDistance(taskId));
            exceptionTraceTaskEntity.setEffectStepNum(TraceManagerImpl.getInstance().getEffectSteps(taskId,exceptionTraceTaskEntity.getStepNum()));
            exceptionTraceTaskEntity.setEffectTimelen(TraceManagerImpl.getInstance().getEffectCountTime(taskId));
        }
        TraceManagerImpl.getInstance().removeTimeCount(taskId);
        TraceManagerImpl.getInstance().removeDistance(taskId);
        TraceManagerImpl.getInstance().removeSteps(taskId);
    }
}
