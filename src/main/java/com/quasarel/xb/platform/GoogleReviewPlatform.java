/*
 * Asks Google Play for an in-app review. When the review flow completes successfully, it reports
 * {"isReview": true} to the SDK result callback with code 31. It first requests a ReviewInfo and
 * then launches the flow with it. The context must be an Activity, because it is cast both for the
 * launch and for registering the listeners. If the ReviewInfo request fails, only the task's
 * exception message is logged.
 */
package com.quasarel.xb.platform;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.unitls.DcLogUtil;
import com.quasarel.util.base.WWTLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleReviewPlatform {

    public void googleReview(Context context){
        DcLogUtil.d("GoogleReviewPlatform, googleReview state.");
        ReviewManager manager = ReviewManagerFactory.create(context);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        // Runs once the request finishes. task.getResult is read only inside the success branch,
        // because it throws on a failed task.
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                WWTLogUtil.d("GoogleReviewPlatform, reviewInfo: " + reviewInfo);
                WWTLogUtil.d("GoogleReviewPlatform, googleReview isSuccessful: " + task.isSuccessful() + ", isCanceled: " + task.isCanceled() + ", isComplete: " + task.isComplete() + ", getResult: " + task.getResult());
                // Success of this task only means the flow finished; it does not show whether the
                // user actually submitted a review.
                Task<Void> flow = manager.launchReviewFlow((Activity) context, reviewInfo);
                flow.addOnCompleteListener(flowTask -> {
                    // getResult is guarded by isSuccessful here, because reading it on a failed
                    // task throws.
                    DcLogUtil.d("GoogleReviewPlatform, isSuccessful: " + flowTask.isSuccessful() + ", isCanceled: " + flowTask.isCanceled() + ", isComplete: " + flowTask.isComplete() + ", getResult: " + (flowTask.isSuccessful() ? flowTask.getResult() : null));
                    // flowTask is already complete here, so each listener below runs as soon as it is
                    // added.
                    flowTask.addOnSuccessListener((Activity) context, new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {
                            final JSONObject data = new JSONObject();
                            try {
                                data.put("isReview", true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Code 31 is sent only on flow success. Failure and cancel are only
                            // logged, so the SDK callback gets nothing in those cases.
                            WDSdk.getInstance().getResultCallback().onResult(31, data);
                            DcLogUtil.d("GoogleReviewPlatform, tasks addOnSuccessListener");
                        }
                    });
                    flowTask.addOnFailureListener((Activity) context, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            DcLogUtil.d("GoogleReviewPlatform, tasks addOnFailureListener");
                        }
                    });
                    flowTask.addOnCanceledListener((Activity) context, new OnCanceledListener() {
                        @Override
                        public void onCanceled() {
                            DcLogUtil.d("GoogleReviewPlatform, tasks addOnCanceledListener");
                        }
                    });
                });
            } else {
                // There was some problem requesting the review flow.
                WWTLogUtil.e("GoogleReviewPlatform, google review failed. msg: " + task.getException().getMessage());
            }
        });
    }
}
