/*
 * WorkManager worker that takes a chat message's fields from its input Data and republishes them
 * on EventBus as a ChatMessageEvent. It then reports success. The top-activity lookup and the
 * className key are used only for reading and logging.
 */
package arab.chatweb.online;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.List;


public class DynamicWorker extends Worker {

    public DynamicWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {

        // Keys absent from the input Data come back as null and are passed into the event
        // unchanged.
        String message = getInputData().getString("message");
        String title = getInputData().getString("title");
        String sender = getInputData().getString("sender");
        String type = getInputData().getString("type");
        String gender = getInputData().getString("gender");
        String bigpicture = getInputData().getString("bigpicture");

        String className = getInputData().getString("className");

        // Get the name of the top activity
        String topActivityName = getTopActivityName(getApplicationContext());

        Log.d("DynamicWorker", "Processing task from class: " + className);

        // post the message event
        EventBus.getDefault().post(new EventBus.ChatMessageEvent(title,message,sender,  type,  gender,  bigpicture));

        // Success ends this work request, so WorkManager does not retry it.
        return Result.success();
    }

    // class name of the top activity, or null when no task of the app is running
    private String getTopActivityName(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the most recent; newer Android versions return only tasks of
        // the calling app.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (tasks.isEmpty()) {
            return null;
        }
        ActivityManager.RunningTaskInfo info = tasks.get(0);
        return info.topActivity.getClassName();
    }
}
